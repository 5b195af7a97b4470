package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the selected ref with another, by the window's own action.
 */
final class CompareRefAction extends ForwardingAction {
	CompareRefAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Actions.COMPARE_BRANCHES, "Compare");
	}
}
