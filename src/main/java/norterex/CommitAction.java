/*
 * Base for actions on the commits selected in the Log: one is enabled when the repository is ready
 * and the subclass's canRun accepts the current selection. Running passes the selection's entries
 * and the title to the operation runner, which is given the subclass's run for the selection read
 * at that moment.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the commits selected in the Log; it runs once the user agrees to rewrite them.
 */
public abstract class CommitAction extends SelectAction<Repo> {
	@NotNull
	protected final ServiceContext serviceContext;
	@NotNull
	private final OperationRunner operationRunner;

	protected CommitAction(@NotNull String title, @NotNull Repo repo, @NotNull ServiceContext serviceContext, @NotNull OperationRunner operationRunner) {
		super(repo);
		this.serviceContext = serviceContext;
		this.operationRunner = operationRunner;
		setTitle(title);
	}

	protected abstract boolean canRun(@NotNull CommitSelection selection);

	protected abstract void run(@NotNull CommitSelection selection);

	@Override
	protected boolean isEnabledFor(@NotNull Repo repo) {
		// canRun is consulted only when the repository reports ready.
		return repo.isReady(true) && canRun(repo.getCommitSelection());
	}

	@Override
	protected void runOnObject(@NotNull Repo repo) {
		final CommitSelection selection = repo.getCommitSelection();
		// The selection is read once here; the lambda uses that object even if the Log's selection
		// changes before the runner calls it.
		operationRunner.runForCommits(selection.getEntries(), getTitle(), () -> run(selection));
	}
}
