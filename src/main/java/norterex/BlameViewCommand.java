package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows who last changed each line of the file in view, by the window's own action.
 */
final class BlameViewCommand extends ForwardingCommand {
	BlameViewCommand(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.SHOW_BLAME);
	}
}
