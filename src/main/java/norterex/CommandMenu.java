package norterex;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A command that shows its commands, by their labels, in a popup menu at the mouse pointer; choosing one runs it.
 */
abstract class CommandMenu extends Command {
	/**
	 * The commands to show, by their labels, in their order.
	 */
	@NotNull
	protected abstract Map<String, Command> getCommands();

	@Override
	protected void execute() {
		final Shell shell = Display.getDefault().getActiveShell();
		if (shell == null) {
			return;
		}
		final Menu menu = new Menu(shell, SWT.POP_UP);
		getCommands().forEach((label, command) -> {
			final MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(label);
			item.setEnabled(command.isVisible() && command.isEnabled());
			item.addListener(SWT.Selection, event -> command.run());
		});
		menu.addListener(SWT.Hide, event -> shell.getDisplay().asyncExec(menu::dispose));
		menu.setLocation(shell.getDisplay().getCursorLocation());
		menu.setVisible(true);
	}
}
