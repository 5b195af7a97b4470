package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks on a pool of daemon threads, so that a running task doesn't keep the program alive.
 */
public final class DaemonExecutor implements Executor {
	private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "norterex-background");
		thread.setDaemon(true);
		return thread;
	});

	@Override
	public void execute(@NotNull Runnable task) {
		pool.execute(task);
	}

	@Override
	public void shutdown() {
		pool.shutdown();
	}
}
