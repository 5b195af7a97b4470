package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the selected files or commits, by the window's own action.
 */
final class CompareAction extends ForwardingAction {
	CompareAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Actions.COMPARE, "Compare");
	}
}
