package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Makes commits that undo the selected commits, once the user confirms.
 */
public final class RevertAction extends RepositoryJobAction {
	public RevertAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Revert");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		return !getSelectedCommits(context).isEmpty();
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final List<CommitId> commits = getSelectedCommits(context);
		if (checkNoOperation(repository) && confirm("sgRevert", "Revert " + commits.size() + " commit(s)?", "Each commit is undone by a new commit on the current branch.", "Revert")) {
			runJob(repository, getTitle(), (git, reporter, clientFlags) -> git.revert(commits, reporter));
		}
	}
}
