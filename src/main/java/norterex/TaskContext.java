package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What an operation gets from the task that runs it.
 */
public class TaskContext {
	private final TaskProgress progress;

	public TaskContext(@NotNull TaskProgress progress) {
		this.progress = progress;
	}

	@NotNull
	public TaskProgress getProgress() {
		return progress;
	}

	@NotNull
	public Reporter getReporter() {
		return progress.getReporter();
	}
}
