package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu item that loads a saved layout of the window's views, by the window's own action.
 */
final class LoadLayoutMenuCommand extends ForwardingCommand {
	LoadLayoutMenuCommand(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.LOAD_LAYOUT);
	}
}
