package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the file the user picks in the repository open in the window with its version at the revision the user
 * enters, in git's configured diff tool.
 */
final class CompareWithAction extends RepositoryFileAction {
	CompareWithAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Compare With");
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull String path) {
		final String revision = askText("compareWith", "Compare with a revision", "Enter the revision to compare " + path + " with.", "Revision", "HEAD");
		if (revision != null && !revision.isBlank()) {
			CompareAction.launchDiffTool(services, getTitle(), repository.getDirectory(), revision.trim(), "--", path);
		}
	}
}
