package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads repository data as stored, stopping when the task's flags tell it to.
 */
final class CancelAdapter extends Options2 {
	@NotNull
	private final ClientFlags flags;

	CancelAdapter(@NotNull ClientFlags flags) {
		this.flags = flags;
	}

	@Override
	public boolean isCancelled() {
		return flags.isCancelled();
	}
}
