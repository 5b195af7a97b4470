package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the Log of the file the user picks in the repository open in the window.
 */
final class FileHistoryAction extends RepositoryFileAction {
	FileHistoryAction(@NotNull ActionContext applyContext, @NotNull SublistResolver navigationResolver, @NotNull FileBrowser fileBrowser, @NotNull ServiceContext mainContext) {
		super(applyContext, mainContext, "File History");
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull String path) {
		LogView.open(Check.notNull(services.getApplication()), repository.getDirectory(), path);
	}
}
