package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the selected file with a revision the user picks, by the window's own action.
 */
final class CompareWithAction extends ForwardingAction {
	CompareWithAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Actions.COMPARE_WITH_REVISION, "Compare With");
	}
}
