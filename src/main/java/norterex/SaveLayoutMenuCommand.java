package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu item that saves the window's layout of views, by the window's own action.
 */
final class SaveLayoutMenuCommand extends ForwardingCommand {
	SaveLayoutMenuCommand(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.SAVE_LAYOUT);
	}
}
