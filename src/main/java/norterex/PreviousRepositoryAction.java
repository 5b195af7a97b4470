package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.SessionInfo;

/**
 * Selects the previous repository of the window's list, by the window's own action.
 */
final class PreviousRepositoryAction extends ForwardingAction {
	PreviousRepositoryAction(@NotNull SessionInfo sessionInfo, @NotNull ServiceContext mainContext) {
		super(mainContext, Actions.PREVIOUS_ITEM, "Previous Repository");
	}
}
