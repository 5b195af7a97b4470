package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the commits that changed the file the user picks in the repository open in the window, a line each.
 */
final class FileHistoryAction extends RepositoryFileAction {
	FileHistoryAction(@NotNull ActionContext applyContext, @NotNull SublistResolver navigationResolver, @NotNull FileBrowser fileBrowser, @NotNull ServiceContext mainContext) {
		super(applyContext, mainContext, "File History");
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull String path) {
		FileHistoryText.showHistory(repository.getDirectory(), List.of(path), false, "fileHistory", getTitle(), services.getWindow());
	}
}
