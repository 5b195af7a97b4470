package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.SessionInfo;

/**
 * Selects the next repository of the window's list, by the window's own action.
 */
final class NextRepositoryAction extends ForwardingAction {
	NextRepositoryAction(@NotNull SessionInfo sessionInfo, @NotNull ServiceContext mainContext) {
		super(mainContext, Actions.NEXT_ITEM, "Next Repository");
	}
}
