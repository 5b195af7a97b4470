/*
 * Holds one shared cached pool of daemon threads named "norterex-background". Idle threads are
 * reused and new ones made on demand. submit hands the job to whichever executor it is given.
 */
package norterex;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * Runs jobs that need no window outside the UI thread.
 */
final class BackgroundJobs {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
		final Thread thread = new Thread(runnable, "norterex-background");
		thread.setDaemon(true);
		return thread;
	});

	private BackgroundJobs() {
	}

	@NotNull
	static Executor defaultExecutor() {
		return EXECUTOR;
	}

	static void submit(@NotNull Runnable job, @NotNull Executor executor) {
		executor.execute(job);
	}
}
