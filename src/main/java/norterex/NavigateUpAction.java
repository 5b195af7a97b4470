package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the previous item of the focused list, by the window's own action.
 */
final class NavigateUpAction extends ForwardingCommand {
	NavigateUpAction(@NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		super(applyContext, Actions.PREVIOUS_ITEM);
	}
}
