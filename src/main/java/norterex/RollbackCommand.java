package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Sets the selected files back to HEAD, in the index and in the working tree.
 */
public final class RollbackCommand extends SelectedFilesAction {
	public RollbackCommand(@NotNull ServiceContext context) {
		super(context);
	}

	@NotNull
	@Override
	protected String getTitle() {
		return "Rollback";
	}

	@Override
	protected boolean appliesTo(@NotNull IndexEntry entry) {
		return entry.getStatus() == IndexState.MODIFIED || entry.getStatus() == IndexState.REMOVED
				|| entry.getWorktreeState() != null && TRACKED_CHANGES.contains(entry.getWorktreeState());
	}

	@Override
	protected void runOn(@NotNull RepoCommandExecutor executor, @NotNull List<String> paths) throws GitException {
		executor.rollback(paths);
	}
}
