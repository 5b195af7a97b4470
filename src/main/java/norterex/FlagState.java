package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The flag a file carries besides its index and working tree states.
 */
public enum FlagState {
	UNVERSIONED, IGNORED, SKIPPED, ASSUME_UNCHANGED;

	/**
	 * Whether the flag marks the file as differing from a plain unchanged file; assume-unchanged counts only if asked for.
	 */
	public static boolean isChanged(@Nullable FlagState state, boolean countAssumeUnchanged) {
		return state != null && (countAssumeUnchanged || state != ASSUME_UNCHANGED);
	}
}
