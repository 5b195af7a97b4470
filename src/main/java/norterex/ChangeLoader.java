package norterex;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * Loads the changes of the commits selected in a table, posting the results on the event bus.
 */
final class ChangeLoader {
	@NotNull
	private final Table table;
	@NotNull
	private final ServiceContext actions;
	@NotNull
	private final EventBus eventBus;
	@NotNull
	private final Runner runner;

	ChangeLoader(@NotNull Table table, @NotNull ServiceContext actions, @NotNull EventBus eventBus, @NotNull Runner runner) {
		this.table = table;
		this.actions = actions;
		this.eventBus = eventBus;
		this.runner = runner;
	}
}
