package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs queued tasks on its executor, with settings that its tasks share.
 */
public final class TaskQueue implements ClientProvider, ExecutorFactory {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.task");

	@NotNull
	private final Executor executor;
	private final Properties settings = new Properties();
	private final int limit;
	private final Map<Path, RepoPathSource> pending = new LinkedHashMap<>();
	@Nullable
	private final ClientProvider clientProvider;

	public TaskQueue(@NotNull Executor executor) {
		this(executor, Integer.MAX_VALUE);
	}

	/**
	 * A queue that keeps at most limit paths waiting; the oldest waiting one is dropped past that.
	 */
	TaskQueue(@NotNull Executor executor, int limit) {
		this.executor = executor;
		this.limit = limit;
		this.clientProvider = null;
	}

	/**
	 * A queue on the services' executor whose tasks get their repositories' contexts from the services.
	 */
	<S extends RepositoryServices & ApplicationServices> TaskQueue(@NotNull S services, boolean multiThreaded, @NotNull ProgressMonitor monitor) {
		this.executor = services.getExecutor()::execute;
		this.limit = Integer.MAX_VALUE;
		this.clientProvider = repository -> services.createRepoContext(repository, 0, multiThreaded, monitor);
	}

	@Override
	@NotNull
	public RepoContext createClientEnvironment(@NotNull Repository3 repository) {
		if (clientProvider == null) {
			throw new IllegalStateException("The queue has no repository services");
		}
		return clientProvider.createClientEnvironment(repository);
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

	/**
	 * The paths whose tasks wait to run, the oldest first.
	 */
	@NotNull
	List<Path> getPendingPaths() {
		synchronized (pending) {
			return new ArrayList<>(pending.keySet());
		}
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
