package norterex;

import org.jetbrains.annotations.NotNull;

public final class ProgressRange {
	private ProgressRange() {
	}

	/**
	 * Flags whose progress fills the part from start to end of total parts of flags.
	 */
	@NotNull
	public static ClientFlags sub(@NotNull ClientFlags flags, int start, int end, int total) {
		return ProgressSplit.split(flags, start, end, total);
	}
}
