package norterex;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * How a file in the working tree differs from its index entry.
 */
public enum WorktreeState {
	NONE, MODIFIED, MISSING, UNVERSIONED, IGNORED, SKIPPED, ASSUME_UNCHANGED;

	/**
	 * The states the index flags set rather than the file's content; the file list shows them only on request.
	 */
	public static final Set<WorktreeState> SPECIAL_STATES = Collections.unmodifiableSet(EnumSet.of(ASSUME_UNCHANGED));

	/**
	 * Whether the file's content differs from its index entry.
	 */
	public static boolean isChanged(@Nullable WorktreeState state) {
		return state == MODIFIED || state == MISSING;
	}
}
