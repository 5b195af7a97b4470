package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Drops git's records of linked working trees whose directories are gone.
 */
public final class WorktreePruneAction extends GitLineAction {
	public WorktreePruneAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Prune Working Trees");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		start(context, "worktree", "prune");
	}
}
