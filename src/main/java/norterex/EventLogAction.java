package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the event log of the window, by the window's own action.
 */
final class EventLogAction extends ForwardingCommand {
	EventLogAction(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext, @NotNull EventDispatcher eventDispatcher) {
		super(applyContext, Actions.SHOW_JOURNAL_VIEW);
	}
}
