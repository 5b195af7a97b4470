package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Sets the index entries of the selected files back to HEAD, keeping their working-tree changes.
 */
public final class UnstageCommand extends SelectedFilesAction {
	public UnstageCommand(@NotNull ServiceContext context) {
		super(context);
	}

	@NotNull
	@Override
	protected String getTitle() {
		return UnstageTexts.title();
	}

	@Override
	protected boolean appliesTo(@NotNull IndexEntry entry) {
		return IndexState.hasStagedChanges(entry.getStatus()) || entry.getStatus() == IndexState.INTENT_TO_ADD;
	}

	@Override
	protected void runOn(@NotNull RepoCommandExecutor executor, @NotNull List<String> paths) throws GitException {
		executor.unstage(paths);
	}
}
