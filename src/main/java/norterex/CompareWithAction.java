package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the file the user picks in the repository open in the window with its version at the revision the user
 * enters, in the compare window.
 */
final class CompareWithAction extends RepositoryFileAction {
	CompareWithAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Compare With");
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull String path) {
		final String revision = askText("compareWith", "Compare with a revision", "Enter the revision to compare " + path + " with.", "Revision", "HEAD");
		final CommitId commit = revision != null && !revision.isBlank() ? read(repository, git -> git.readCommit(revision.trim())) : null;
		if (commit != null) {
			final RepoRef file = new RepoRef(repository.getDirectory(), UrlFactory.of(path));
			CompareWindows.compare(Check.notNull(services.getApplication()), services.getWindow(), repository, CompareItem.forCommit(commit, file, true), CompareItem.workingCopyOf(file));
		}
	}
}
