/*
 * A select action on a Repo that is enabled only when a repository state exists and exactly one
 * commit is selected. Running it asks for a tag name and starts a RepoJob that tags that commit.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Tags the commit selected in the Log with the name the user enters.
 */
final class AddTagAction extends SelectAction<Repo> {
	@NotNull
	private final ServiceContext services;

	public AddTagAction(@NotNull Repo repo, @NotNull ServiceContext services) {
		super(repo);
		this.services = services;
		// Called after the services field is set, as the last step of construction.
		updateState();
	}

	@Override
	protected boolean isEnabledFor(@NotNull Repo repo) {
		return repo.getState(true) != null && repo.getCommits(true).getCommits().size() == 1;
	}

	@Override
	protected void runOnObject(@NotNull Repo repo) {
		final RepoState state = Check.notNull(repo.getState(true));
		final List<CommitId> commits = repo.getCommits(true).getCommits();
		final NameDialog dialog = new NameDialog("sgAddTag", BranchTexts.addTagTitle(), BranchTexts.addTagTitle(), BranchTexts.addTagDescription(), "Tag name", null, services.getWindow());
		if (dialog.open()) {
			// commits.get(0) is the single commit that isEnabledFor required. The tag name is read
			// from the accepted dialog inside the job.
			RepoJob.start(BranchTexts.addTagTitle(), state, services, (git, reporter, flags) -> git.tag(dialog.getName(), null, commits.get(0), reporter));
		}
	}
}
