package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the stash the user picks to the working tree and removes it.
 */
public final class StashPopAction extends GitLineAction {
	public StashPopAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Pop Stash");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final String stash = chooseStash(context, "sgStashPop", "Which stash should be applied and removed?");
		if (stash != null) {
			start(context, "stash", "pop", stash);
		}
	}
}
