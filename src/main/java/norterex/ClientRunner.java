package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs work in the background that opens client environments of repositories.
 */
public interface ClientRunner {
	void runInClient(@NotNull ClientTask task);

	void execute(@NotNull TaskBody task, @NotNull TaskName taskName);
}
