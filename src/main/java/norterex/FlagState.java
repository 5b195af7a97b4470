package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The flag a file carries besides its index and working tree states.
 */
public enum FlagState {
	UNVERSIONED, IGNORED, SKIPPED, ASSUME_UNCHANGED, INTENT_TO_ADD;

	public static final FlagState ASSUME_VALID = ASSUME_UNCHANGED;

	/**
	 * Whether the flag marks the file as differing from a plain unchanged file; assume-unchanged counts only if asked for.
	 */
	public static boolean isChanged(@Nullable FlagState state, boolean countAssumeUnchanged) {
		return state != null && (countAssumeUnchanged || state != ASSUME_UNCHANGED);
	}

	@NotNull
	public static Set setOf(@NotNull FlagState[] states) {
		return Sorting.of(states);
	}

	@NotNull
	public static Set plus(@NotNull Set states, @NotNull FlagState state) {
		return Sorting.plus(states, state);
	}
}
