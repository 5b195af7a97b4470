package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the action that queued a task disabled until the task has finished, and logs a failure.
 */
class QueueTaskListener {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.QueueTask");

	@NotNull
	final CheckableAction action;
	@NotNull
	final QueueTask task;

	QueueTaskListener(@NotNull CheckableAction action, @NotNull QueueTask task) {
		this.action = action;
		this.task = task;
	}

	void taskStarted() {
		action.setEnabled(false);
	}

	void taskFinished(@Nullable Exception failure) {
		action.setEnabled(true);
		if (failure != null) {
			LOG.error(action.getTitle() + " failed", failure);
		}
	}
}
