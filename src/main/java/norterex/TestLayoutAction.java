/*
 * Logs the widget tree of the active window as one info message to the debug logger. execute takes
 * the active shell, then append walks it depth first, writing each control's class name and bounds
 * on its own line.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the controls of the active window, nested as laid out, with their bounds to the debug log.
 */
class TestLayoutAction extends Command {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.debug");

	@Override
	protected void execute() {
		final Shell shell = ShellProvider.getActiveShell();
		// With no active window, nothing is logged.
		if (shell == null) {
			return;
		}
		final StringBuilder dump = new StringBuilder("Layout of '").append(shell.getText()).append("':");
		append(dump, shell, 1);
		LOG.info(dump.toString());
	}

	private static void append(@NotNull StringBuilder dump, @NotNull Control control, int depth) {
		// One tab per level: the shell's line has one tab, its children two, theirs three;
		// invisible controls get " hidden" appended.
		dump.append('\n').append("\t".repeat(depth)).append(control.getClass().getSimpleName()).append(' ').append(control.getBounds());
		if (!control.isVisible()) {
			dump.append(" hidden");
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				append(dump, child, depth + 1);
			}
		}
	}
}
