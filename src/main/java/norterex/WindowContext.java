package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The window a command is started from, and the owner of the dialogs it shows.
 */
public final class WindowContext {
	private final ProgressMonitor dialogHandler;

	public WindowContext(@NotNull ProgressMonitor dialogHandler) {
		this.dialogHandler = dialogHandler;
	}

	@Nullable
	public Shell getWindow() {
		return dialogHandler.getShell();
	}

	@NotNull
	public ProgressMonitor getDialogHandler() {
		return dialogHandler;
	}
}
