package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Removes a linked working tree the user picks, once confirmed; git refuses one with changes.
 */
public final class WorktreeRemoveAction extends WorktreeAction {
	public WorktreeRemoveAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Remove Working Tree");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		runOnWorktree(context, "remove", false);
	}

	@Override
	protected boolean confirmOn(@NotNull String path) {
		return confirm("sgWorktreeRemoveConfirm", "Remove the working tree '" + path + "'?", "Its directory is deleted.", "Remove");
	}
}
