/*
 * A command that, when executed, asks the window's event dispatcher to drop the events it has
 * collected.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Empties the window's event log.
 */
final class EventClearCommand extends Command {
	@NotNull
	private final EventDispatcher eventDispatcher;

	EventClearCommand(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext, @NotNull EventDispatcher eventDispatcher) {
		this.eventDispatcher = eventDispatcher;
	}

	@Override
	protected void execute() {
		eventDispatcher.clearEvents();
	}
}
