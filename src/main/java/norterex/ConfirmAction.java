package norterex;

import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the repository of a request; it applies where {@link #accepts} says so, and checks
 * the repository before it changes it.
 */
public abstract class ConfirmAction {
	@NotNull
	protected final ServiceContext context;

	protected ConfirmAction(@NotNull ServiceContext context) {
		this.context = context;
	}

	protected abstract boolean accepts(@NotNull ActionRequest request);

	protected abstract void perform(@NotNull ActionRequest request);

	/**
	 * Whether the repository is still there; if not, tells the user under the title.
	 */
	public static boolean validateRepo(@NotNull RepoState state, @NotNull String title, @NotNull ProgressMonitor monitor) {
		if (Files.exists(state.getDirectory().resolve(".git"))) {
			return true;
		}
		MessageDialogs.showError(title, "The repository is missing", "No git repository is found at " + state.getDirectory() + ".", monitor);
		return false;
	}

	/**
	 * Whether the repository may be changed; if not, tells the user under the title.
	 */
	public static boolean validateState(@NotNull RepoState state, @NotNull String title, @NotNull ProgressMonitor monitor) {
		if (!state.isReadOnly()) {
			return true;
		}
		MessageDialogs.showError(title, "The repository is read-only", "The git directory of " + state.getDirectory() + " is not writable.", monitor);
		return false;
	}

	/**
	 * Whether the repository is there and may be changed; if not, tells the user under the title.
	 */
	public static boolean canChange(@NotNull RepoState state, @NotNull String title, @NotNull ProgressMonitor monitor) {
		return validateRepo(state, title, monitor) && validateState(state, title, monitor);
	}
}
