package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Closes every window of the program, stopping at the first that refuses to close.
 */
class ExitAction extends WindowCommand {
	ExitAction(@NotNull ActionContext applyContext, @NotNull ParentWindow host, @NotNull ProgressMonitor monitor) {
		super(host);
	}

	@Override
	protected void execute(@NotNull Shell shell) {
		for (Shell window : shell.getDisplay().getShells()) {
			if (window.isDisposed()) {
				continue;
			}
			window.close();
			if (!window.isDisposed()) {
				return;
			}
		}
	}
}
