package norterex;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a file in the working tree differs from its index entry.
 */
public enum WorktreeState {
	NONE, MODIFIED, MISSING, UNVERSIONED, IGNORED, SKIPPED, ASSUME_UNCHANGED, RENAMED, UNMERGED,
	MODIFIED_AS_HEAD, TYPE_CHANGED, SUBMODULE, SYMLINK, EXCLUDED;

	/**
	 * A file as in the index has no working-tree state.
	 */
	public static final WorktreeState UNCHANGED = null;

	public static final WorktreeState UNTRACKED = UNVERSIONED;

	public static final WorktreeState DELETED = MISSING;

	public static final WorktreeState INDEX_ONLY = MISSING;
	public static final WorktreeState WORKTREE_ONLY = UNVERSIONED;
	public static final WorktreeState SKIP_WORKTREE = SKIPPED;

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

	/**
	 * Whether the file's content was changed in the working tree (a changed type or a missing file counts apart).
	 */
	public static boolean isModified(@Nullable WorktreeState state) {
		return state == MODIFIED || state == MODIFIED_AS_HEAD;
	}

	/**
	 * Whether the file in the working tree is as its index entry, also when the index flags hide its changes.
	 */
	public static boolean isUnchanged(@Nullable WorktreeState state) {
		return state == null || state == ASSUME_UNCHANGED || state == SKIPPED;
	}

	@NotNull
	public static Set setOf(@NotNull WorktreeState... states) {
		return Sorting.of(states);
	}

	@NotNull
	public static Set plus(@NotNull Set states, @NotNull WorktreeState state) {
		return Sorting.plus(states, state);
	}
}
