package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the selected commits onto the current branch, once the user confirms.
 */
public final class CherryPickAction extends SelectedCommitsAction {
	public CherryPickAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Cherry-pick");
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull List<CommitId> commits) {
		if (!checkNoOperation(repository) || !confirm("sgCherryPick", "Cherry-pick " + commits.size() + " commit(s)?", "The commits are applied onto the current branch.", "Cherry-pick")) {
			return;
		}
		runJob(repository, (git, reporter, clientFlags) -> {
			final CherryPickCommand command = new CherryPickCommand(repository, repository.getEnvironment());
			for (CommitId commit : commits) {
				command.cherryPick(commit, null, true, false, false, UrlFactory.ROOT, reporter);
			}
		});
	}
}
