/*
 * Reverts the commits selected in a repository. checkNoOperation must pass first, then the user
 * must confirm a prompt naming the commit count, and only then does a job call revert on the git
 * client with the commits and the job's reporter.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Makes commits that undo the selected commits, once the user confirms.
 */
public final class RevertAction extends SelectedCommitsAction {
	public RevertAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Revert");
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull List<CommitId> commits) {
		// && short-circuits, so the confirmation isn't shown when checkNoOperation fails.
		if (checkNoOperation(repository) && confirm("sgRevert", "Revert " + commits.size() + " commit(s)?", "Each commit is undone by a new commit on the current branch.", "Revert")) {
			runJob(repository, (git, reporter, clientFlags) -> git.revert(commits, reporter));
		}
	}
}
