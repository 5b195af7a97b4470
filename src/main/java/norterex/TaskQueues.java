/*
 * Shares one queue for the whole process; each task it runs goes to a new DaemonExecutor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class TaskQueues {
	private static final TaskQueue DEFAULT = new TaskQueue(task -> new DaemonExecutor().execute(task));

	private TaskQueues() {
	}

	@NotNull
	static TaskQueue defaultQueue() {
		return DEFAULT;
	}
}
