package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs repository tasks in the background under their names.
 */
public interface TaskExecutor {
	/**
	 * Builds a Log from the commits walked so far.
	 */
	interface LogTask {
		@NotNull
		LogResult build() throws AuthException;
	}

	void submit(@NotNull TaskBody task, @NotNull TaskName name);

	/**
	 * Takes the Log of the first 'count' commits of a walk that goes on; builds it in the background.
	 */
	default void submit(int count, @NotNull LogTask task) {
		submit((clientFlags, protocolFlags) -> {
			try {
				task.build();
				return null;
			}
			catch (AuthException e) {
				throw new TaskException(e);
			}
		}, new TaskName("Log of " + count + " commits"));
	}
}
