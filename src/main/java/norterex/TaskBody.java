package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The work of a task that runs in the background.
 */
public interface TaskBody {
	@Nullable
	TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException;

	/**
	 * The name the task is known under while it runs.
	 */
	@NotNull
	default String getName() {
		return getClass().getSimpleName();
	}
}
