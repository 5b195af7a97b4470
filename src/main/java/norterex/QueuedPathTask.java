package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class QueuedPathTask implements TaskBody, RepoPathSource {
	private final Path path;
	private final TaskQueue taskQueue;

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
	@Nullable
	public TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
		this.refresh(protocolFlags);
		return null;
	}
}
