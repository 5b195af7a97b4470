package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the Log of the file the user picks in the repository open in the window.
 */
final class FileLogAction extends RepositoryFileAction {
	FileLogAction(@NotNull ActionContext applyContext, @NotNull SublistResolver textResolver, @NotNull FileBrowser fileBrowser, @NotNull ServiceContext mainContext) {
		super(applyContext, mainContext, "File Log");
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull String path) {
		LogView.open(Check.notNull(services.getApplication()), repository.getDirectory(), path);
	}
}
