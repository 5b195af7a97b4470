/*
 * Closes the window's shell when run; when built with confirm set, it asks the user first.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Closes the window; with confirm, only after the user agreed.
 */
final class CloseAction extends WindowCommand {
	private final boolean confirm;
	@NotNull
	private final ProgressMonitor monitor;

	CloseAction(@NotNull ActionContext applyContext, @NotNull ParentWindow host, @NotNull ProgressSource progressSource, boolean confirm,
	            @NotNull ProgressMonitor monitor) {
		super(host);
		this.confirm = confirm;
		this.monitor = monitor;
	}

	@Override
	protected void execute(@NotNull Shell shell) {
		// When the user declines, the method returns and the window stays open; the shell's title
		// text is passed to the dialog.
		if (confirm && !MessageDialogs.confirm("closeWindow", "Close", "Close the window?", shell.getText(), "Close", true, monitor)) {
			return;
		}
		// Unlike dispose, close sends SWT's close event, so close listeners can still keep the
		// window open.
		shell.close();
	}
}
