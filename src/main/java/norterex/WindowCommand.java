package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A command on the window that hosts it; it does nothing once the window is gone.
 */
abstract class WindowCommand extends Command {
	private final ParentWindow host;

	protected WindowCommand(@NotNull ParentWindow host) {
		this.host = host;
	}

	protected abstract void execute(@NotNull Shell shell);

	@Override
	protected final void execute() {
		final Shell shell = host.getShell();
		if (shell != null && !shell.isDisposed()) {
			execute(shell);
		}
	}
}
