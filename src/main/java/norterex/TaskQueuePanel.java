package norterex;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Offers tasks to be run on a task queue as actions.
 */
class TaskQueuePanel {
	@NotNull
	final TaskQueue queue;
	final Properties options = new Properties();

	TaskQueuePanel(@NotNull TaskQueue queue) {
		this.queue = queue;
	}

	@NotNull
	CheckableAction createAction(@NotNull String title, @NotNull TaskHandler handler) {
		return new RunTaskAction2(this, title, new TaskMonitor(), handler);
	}
}
