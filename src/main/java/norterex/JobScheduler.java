package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs jobs in the background; what a job returns runs in the UI thread afterwards.
 */
public interface JobScheduler {
	void submit(@NotNull ClientCallable job);

	void submit(@NotNull TaskBody task, @NotNull TaskName name);
}
