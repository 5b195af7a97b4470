package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the log of the file the user picks in the repository open in the window: author, date and whole message of
 * each commit that changed it.
 */
final class FileLogAction extends RepositoryFileAction {
	FileLogAction(@NotNull ActionContext applyContext, @NotNull SublistResolver textResolver, @NotNull FileBrowser fileBrowser, @NotNull ServiceContext mainContext) {
		super(applyContext, mainContext, "File Log");
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull String path) {
		FileHistoryText.showHistory(repository.getDirectory(), List.of(path), true, "fileLog", getTitle(), services.getWindow());
	}
}
