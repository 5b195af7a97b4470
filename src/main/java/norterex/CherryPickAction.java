package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the selected commits onto the current branch, once the user confirms.
 */
public final class CherryPickAction extends RepositoryJobAction {
	public CherryPickAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Cherry-pick");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		return !getSelectedCommits(context).isEmpty();
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final List<CommitId> commits = getSelectedCommits(context);
		if (!checkNoOperation(repository) || !confirm("sgCherryPick", "Cherry-pick " + commits.size() + " commit(s)?", "The commits are applied onto the current branch.", "Cherry-pick")) {
			return;
		}
		runJob(repository, getTitle(), (git, reporter, clientFlags) -> {
			final CherryPickCommand command = new CherryPickCommand(repository, repository.getEnvironment());
			for (CommitId commit : commits) {
				command.cherryPick(commit, null, true, false, false, UrlFactory.ROOT, reporter);
			}
		});
	}
}
