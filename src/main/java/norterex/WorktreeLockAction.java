package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Locks a linked working tree the user picks, so that it is neither pruned, moved nor removed.
 */
public final class WorktreeLockAction extends WorktreeAction {
	public WorktreeLockAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Lock Working Tree");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		runOnWorktree(context, "lock", false);
	}
}
