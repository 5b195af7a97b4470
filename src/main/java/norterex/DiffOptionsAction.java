package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the options of the compare views, by the window's own action.
 */
final class DiffOptionsAction extends ForwardingCommand {
	DiffOptionsAction(@NotNull ActionContext applyContext, @NotNull DiffContext diffContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.DIFF_OPTIONS);
	}
}
