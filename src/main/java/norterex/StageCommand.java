/*
 * Stages the selected files whose working-tree state is in a fixed set of stageable states,
 * passing their paths to the executor's stage call.
 */
package norterex;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Stages the changes of the selected files, new and removed files included.
 */
public final class StageCommand extends SelectedFilesAction {
	/**
	 * MISSING and UNVERSIONED are included, so removed and new files are staged along with
	 * modified ones.
	 */
	private static final Set<WorktreeState> STAGEABLE = EnumSet.of(WorktreeState.MODIFIED, WorktreeState.MISSING, WorktreeState.UNVERSIONED, WorktreeState.RENAMED, WorktreeState.UNMERGED, WorktreeState.MODIFIED_AS_HEAD, WorktreeState.TYPE_CHANGED);

	public StageCommand(@NotNull ServiceContext context) {
		super(context);
	}

	@NotNull
	@Override
	protected String getTitle() {
		return StageTexts.title();
	}

	@Override
	protected boolean appliesTo(@NotNull IndexEntry entry) {
		// Entries without a worktree state are never staged.
		return entry.getWorktreeState() != null && STAGEABLE.contains(entry.getWorktreeState());
	}

	@Override
	protected void runOn(@NotNull RepoCommandExecutor executor, @NotNull List<String> paths) throws GitException {
		executor.stage(paths);
	}
}
