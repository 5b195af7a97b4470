package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the stashes of the repository: selects the window's branches panel, which lists them.
 */
final class StashViewAction extends ForwardingAction {
	StashViewAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Commands.FOCUS_BRANCHES, "Stashes");
	}
}
