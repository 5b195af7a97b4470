package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Work on a target run in the background; the result it returns runs in the UI thread.
 */
public interface BackgroundOperation<T> {
	Logger LOG = LoggerFactory.getLogger("norterex.operation");

	@Nullable
	TaskResult run(@NotNull T target, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException;
}
