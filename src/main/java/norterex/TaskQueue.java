package norterex;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs queued tasks on its executor, with settings that its tasks share.
 */
public final class TaskQueue {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.task");

	@NotNull
	private final Executor executor;
	private final Properties settings = new Properties();
	private final int limit;
	private final Map<Path, RepoPathSource> pending = new LinkedHashMap<>();

	public TaskQueue(@NotNull Executor executor) {
		this(executor, Integer.MAX_VALUE);
	}

	/**
	 * A queue that keeps at most limit paths waiting; the oldest waiting one is dropped past that.
	 */
	TaskQueue(@NotNull Executor executor, int limit) {
		this.executor = executor;
		this.limit = limit;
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

	/**
	 * Queues the task; it replaces a task for the same path that has not started yet.
	 */
	void enqueue(@NotNull RepoPathSource task) {
		synchronized (pending) {
			pending.remove(task.getPath());
			pending.put(task.getPath(), task);
			if (pending.size() > limit) {
				Iterator<RepoPathSource> eldest = pending.values().iterator();
				LOG.debug("Dropping queued task for " + eldest.next().getPath());
				eldest.remove();
			}
		}
		executor.execute(this::runPending);
	}

	private void runPending() {
		RepoPathSource task;
		synchronized (pending) {
			Iterator<RepoPathSource> first = pending.values().iterator();
			if (!first.hasNext()) {
				return;
			}
			task = first.next();
			first.remove();
		}
		try {
			task.run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		} catch (TaskException e) {
			LOG.warn("Queued task " + task.getName() + " failed: " + e.getMessage());
		}
	}
}
