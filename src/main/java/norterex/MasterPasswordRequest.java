package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for the master password on behalf of a window, reporting failures in the window's progress.
 */
public final class MasterPasswordRequest extends ProgressListener {
	private MasterPasswordRequest(@NotNull ProgressMonitor monitor) {
		super(monitor::setText);
	}

	@NotNull
	public static MasterPasswordRequest create(@NotNull ProgressMonitor monitor) {
		return new MasterPasswordRequest(monitor);
	}
}
