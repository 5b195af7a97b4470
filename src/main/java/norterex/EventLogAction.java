package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the event log of the window: the window's command that brings its Output view, where the git commands and
 * their messages are logged, to the front.
 */
final class EventLogAction extends ForwardingCommand {
	EventLogAction(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext, @NotNull EventDispatcher eventDispatcher) {
		super(applyContext, Commands.FOCUS_OUTPUT);
	}
}
