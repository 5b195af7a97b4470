/*
 * Accepts a request only when it carries a repository state and a non-empty commit set. perform
 * then checks canChange with the revert title and window, and starts a repository job that reverts
 * the set's commits.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Commits the reverse of the selected commits on the current branch.
 */
public final class RevertCommand extends ConfirmAction {
	public RevertCommand(@NotNull ServiceContext context) {
		super(context);
	}

	@Override
	protected boolean accepts(@NotNull ActionRequest request) {
		final CommitSet commits = request.getCommits();
		// An empty commit set is refused as well as a missing one.
		return request.getState() != null && commits != null && !commits.getCommits().isEmpty();
	}

	@Override
	protected void perform(@NotNull ActionRequest request) {
		// perform relies on the state and commits that accepts requires.
		final RepoState state = Check.notNull(request.getState());
		// When the repository can't be changed, no job is started.
		if (!canChange(state, RevertTexts.title(), context.getWindow())) {
			return;
		}
		final CommitSet commits = Check.notNull(request.getCommits());
		RepoJob.start(RevertTexts.title(), state, context, (git, reporter, flags) -> git.revert(commits.getCommits(), reporter));
	}
}
