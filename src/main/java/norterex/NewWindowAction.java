package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens another window of the program, with the title and size of the window it is opened from.
 */
final class NewWindowAction extends Command {
	@NotNull
	private final WindowFactory windowFactory;
	@Nullable
	private final Shell shell;

	NewWindowAction(@NotNull WindowFactory windowFactory, @Nullable Shell shell) {
		this.windowFactory = windowFactory;
		this.shell = shell;
	}

	@Override
	protected void execute() {
		final boolean hasOwner = shell != null && !shell.isDisposed();
		final Shell window = windowFactory.createShell(() -> hasOwner ? shell : null, hasOwner ? shell.getText() : AppInfo.getName());
		if (hasOwner) {
			window.setSize(shell.getSize());
		}
		window.open();
	}
}
