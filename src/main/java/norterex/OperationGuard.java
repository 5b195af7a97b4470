package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps an operation from starting while the repository is in the middle of one it can't run during.
 */
public final class OperationGuard {
	private OperationGuard() {
	}

	/**
	 * Whether the operation may start; if not, tells the user why.
	 */
	public static boolean canProceed(@NotNull RepoState repository, @NotNull OperationKind kind, @NotNull ProgressMonitor monitor) {
		final RepoOperationState state = repository.getOperationState();
		if (kind.isAllowedDuring(state)) {
			return true;
		}
		MessageDialogs.showError(kind.getTitle(), kind.getTitle() + " is not possible now",
				"The repository is " + state.name().toLowerCase(Locale.ROOT).replace('_', ' ') + ". Finish or abort that first.", monitor);
		return false;
	}
}
