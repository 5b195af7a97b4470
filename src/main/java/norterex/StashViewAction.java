package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the stashes of the repository, by the window's own action.
 */
final class StashViewAction extends ForwardingAction {
	StashViewAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Actions.SHOW_STASHES, "Stashes");
	}
}
