package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the user's main view of the repository, by the window's command that brings its main window to the front.
 */
final class UserViewAction extends ForwardingCommand {
	UserViewAction(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext, @NotNull UserViewModel userViewModel,
	               @NotNull EventDispatcher eventDispatcher) {
		super(applyContext, Commands.SHOW_MAIN_WINDOW);
	}
}
