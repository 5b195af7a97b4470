package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the differences of the selection, by the window's own action.
 */
final class DiffAction extends ForwardingAction {
	DiffAction(@NotNull DiffContext diffContext, @NotNull MenuCommandsBuilder menuCommandsBuilder, @NotNull ServiceContext mainContext) {
		super(mainContext, Actions.COMPARE, "Diff");
	}
}
