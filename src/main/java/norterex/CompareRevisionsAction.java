package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the two selected revisions, by the window's own action.
 */
final class CompareRevisionsAction extends ForwardingAction {
	CompareRevisionsAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Actions.COMPARE_BRANCHES, "Compare Revisions");
	}
}
