package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs background jobs of a view, and work after the jobs handed to it before.
 */
public interface TaskDispatcher extends Executor {
	void submit(@NotNull BackgroundJob job);

	void runLater(@NotNull Runnable work);
}
