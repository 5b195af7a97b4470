package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Goes forward again to where the window showed before going back, by the window's own action.
 */
final class ForwardAction extends ForwardingCommand {
	ForwardAction(@NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		super(applyContext, Commands.FORWARD);
	}
}
