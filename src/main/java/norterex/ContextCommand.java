package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command of the menus and tool bar that works on what the invocation selects.
 */
public abstract class ContextCommand {
	protected final ServiceContext serviceContext;

	protected ContextCommand(@NotNull ServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}

	public abstract boolean isEnabled(@NotNull CommandInvocation ctx);

	public boolean isVisible(@NotNull CommandInvocation ctx) {
		return true;
	}

	public int getPriority(@NotNull CommandInvocation ctx) {
		return 0;
	}

	public abstract void execute(@NotNull CommandInvocation ctx);

	/**
	 * Refuses, with a message, while a merge, rebase or similar operation is in progress.
	 */
	protected final boolean checkRepositoryState(@NotNull RepoState repository, @NotNull String title, @NotNull ProgressMonitor monitor) {
		if (repository.isOperationInProgress()) {
			MessageDialogs.showError(title, "An operation is in progress", "Finish or abort the merge, rebase, cherry-pick, revert or bisect first.", monitor);
			return false;
		}
		return true;
	}
}
