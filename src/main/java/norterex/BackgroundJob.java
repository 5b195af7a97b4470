package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A job that runs in the background; what it returns runs in the UI thread afterwards.
 */
public abstract class BackgroundJob implements TaskBody {
	@Nullable
	protected abstract TaskResult execute(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException;

	@Override
	@Nullable
	public final TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
		return execute(clientFlags, protocolFlags);
	}
}
