package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows who last changed each line of the file the user picks in the repository open in the window.
 */
final class BlameAction extends RepositoryFileAction {
	BlameAction(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, mainContext, QueryTexts.blameTitle());
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull String path) {
		FileHistoryText.showBlame(repository.getDirectory(), path, "blame", getTitle(), services.getWindow());
	}
}
