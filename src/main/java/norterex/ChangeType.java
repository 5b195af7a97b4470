package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * How a file range came to be in a revision (newly created, changed in place, or taken over from a similar file),
 * and how a file of the Log's Files view changed.
 */
public enum ChangeType {
	CREATION,
	IN_PLACE,
	SIMILARITY,
	UNCHANGED,
	ADDED,
	DELETED,
	MODIFIED,
	MODE_MODIFIED,
	RENAMED,
	RENAMED_MODIFIED,
	COPIED;

	public static final ChangeType NEW_FILE = CREATION;

	/**
	 * Whether the file was there before the change, so that it has an entry to compare with.
	 */
	public static boolean hasIndexEntry(@Nullable ChangeType type) {
		return type == IN_PLACE || type == SIMILARITY || type == UNCHANGED || type == DELETED || type == MODIFIED
				|| type == MODE_MODIFIED || type == RENAMED || type == RENAMED_MODIFIED;
	}

	/**
	 * Whether the file is still there after the change.
	 */
	public static boolean hasWorkingEntry(@Nullable ChangeType type) {
		return type != null && type != DELETED;
	}

	/**
	 * Where files of this type go when files are ordered by how they changed.
	 */
	public int getSortKey() {
		return ordinal();
	}
}
