package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Filters the events the event log shows, by the window's own action.
 */
final class EventFilterCommand extends ForwardingCommand {
	EventFilterCommand(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext, @NotNull EventDispatcher eventDispatcher) {
		super(applyContext, Actions.FILTER);
	}
}
