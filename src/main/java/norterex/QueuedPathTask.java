/*
 * Base for tasks keyed by a path and run through a TaskQueue. reload puts the task back on its
 * queue, and cancel sets a flag that makes run skip refresh. run always returns a null result, and
 * subclasses supply refresh.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class QueuedPathTask implements TaskBody, RepoPathSource {
	private final Path path;
	private final TaskQueue taskQueue;
	/**
	 * Volatile so that a cancel made on another thread is seen by run.
	 */
	private volatile boolean cancelled;

	protected QueuedPathTask(Path path, TaskQueue taskQueue) {
		this.path = path;
		this.taskQueue = taskQueue;
	}

	@Override
	@NotNull
	public Path getPath() {
		return this.path;
	}

	@Override
	public void reload() {
		this.taskQueue.requeue(this);
	}

	@Override
	public void cancel() {
		this.cancelled = true;
	}

	@Override
	@Nullable
	public TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
		// Cancelling after this check does not stop a refresh already in progress.
		if (!this.cancelled) {
			this.refresh(protocolFlags);
		}
		return null;
	}
}
