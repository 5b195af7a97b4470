package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Background work whose result runs in the UI thread; it needs no client factory.
 */
public abstract class ResultTaskFactory implements TaskFactory {

    @Nullable
    protected abstract TaskResult createTask(@NotNull ClientFlags flags, @NotNull ProtocolFlags protocolFlags);

    @Nullable
    @Override
    public final TaskResult run(@NotNull Object clientFactory, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) {
        return createTask(clientFlags, protocolFlags);
    }
}
