package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Starts a search in the focused view, by the window's own action.
 */
final class FindAction extends ForwardingCommand {
	FindAction(@NotNull ActionContext applyContext, @NotNull ParentWindow host) {
		super(applyContext, Actions.FIND);
	}
}
