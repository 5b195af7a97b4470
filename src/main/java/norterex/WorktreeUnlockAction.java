package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Unlocks a locked linked working tree the user picks.
 */
public final class WorktreeUnlockAction extends WorktreeAction {
	public WorktreeUnlockAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Unlock Working Tree");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		runOnWorktree(context, "unlock", true);
	}
}
