package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Background work on repositories that a {@link JobQueue} runs; the result it returns runs in the UI thread.
 */
public interface TaskFactory {
	@Nullable
	TaskResult run(@NotNull Object clientFactory, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException;
}
