package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the next item of the focused list, by the window's own action.
 */
final class NavigateDownAction extends ForwardingCommand {
	NavigateDownAction(@NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		super(applyContext, Actions.NEXT_ITEM);
	}
}
