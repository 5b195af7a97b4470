package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told of each entry that a command adds or removes.
 */
public abstract class ProtocolListener {
	protected final ProtocolFlags flags;

	protected ProtocolListener(@NotNull ProtocolFlags flags) {
		this.flags = flags;
	}

	public abstract void onAdded(@NotNull AddedEntry entry);

	public abstract void onRemoved(@NotNull RemovedEntry entry);
}
