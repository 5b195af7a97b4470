package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the working tree's file the user picks in the repository open in the window with HEAD, in the compare
 * window.
 */
final class CompareAction extends RepositoryFileAction {
	CompareAction(@NotNull ServiceContext mainContext) {
		super(mainContext, CompareTexts.title());
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull String path) {
		CompareWindows.selection(Check.notNull(services.getApplication()), services.getWindow()).showDiff(new RepoRef(repository.getDirectory(), UrlFactory.of(path)), null, DiffKind.HEAD_TO_WORKING_TREE);
	}
}
