package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes tasks to run in the background.
 */
public interface Progress {
	void submitTask(@NotNull TaskBody task);

	default void show(@NotNull TaskBody task) {
		submitTask(task);
	}

	/**
	 * Runs a listener task in the background; what it leaves for the UI thread goes to its listener.
	 */
	default void submit(@NotNull BaseTask task) {
		submitTask((clientFlags, protocolFlags) -> {
			try {
				task.run(clientFlags, protocolFlags, new ProgressMonitor());
			}
			catch (GitException e) {
				throw new TaskException(e);
			}
			return null;
		});
	}
}
