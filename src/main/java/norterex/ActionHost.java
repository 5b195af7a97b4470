package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a repository action runs: the queue of its background jobs and the owner of its dialogs.
 */
public interface ActionHost {
	@NotNull
	JobQueue getJobQueue();

	@NotNull
	ProgressMonitor getDialogOwner();
}
