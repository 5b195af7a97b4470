package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the stash the user picks, once confirmed.
 */
public final class StashDeleteAction extends GitLineAction {
	public StashDeleteAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Delete Stash");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final String stash = chooseStash(context, "sgStashDelete", "Which stash should be deleted?");
		if (stash != null && confirm("sgStashDeleteConfirm", "Delete the stash '" + stash + "'?", "Its changes are lost.", "Delete")) {
			start(context, "stash", "drop", stash);
		}
	}
}
