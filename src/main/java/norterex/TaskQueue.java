package norterex;

import java.util.Properties;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs queued tasks on its executor, with settings that its tasks share.
 */
final class TaskQueue {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.task");

	@NotNull
	private final Executor executor;
	private final Properties settings = new Properties();

	TaskQueue(@NotNull Executor executor) {
		this.executor = executor;
	}

	@NotNull
	Properties getSettings() {
		return settings;
	}

	void submit(@NotNull QueueTask task) {
		executor.execute(task::run);
	}

	/**
	 * Runs the task once more.
	 */
	void requeue(@NotNull TaskBody task) {
		executor.execute(() -> {
			try {
				task.run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
			} catch (TaskException e) {
				LOG.warn("Queued task failed: " + e.getMessage());
			}
		});
	}
}
