package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Work that a {@link TaskRunner} runs in the background with the client environments it opens; the result it returns runs in the UI thread.
 */
@FunctionalInterface
public interface ClientCallable {
	@Nullable
	TaskResult call(@NotNull ClientFactory clientFactory, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor progressMonitor) throws GitException;
}
