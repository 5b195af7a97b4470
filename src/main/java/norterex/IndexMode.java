package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The state of a file in the index; as the base of a working-tree side of a diff, {@link #index} stands for the
 * file's staged version (compared with HEAD), every other state for the file in the working tree (compared with the index).
 */
public enum IndexMode {
	UNCHANGED, MODIFIED, ADDED, COPIED, DELETED, MISSING, UNTRACKED, IGNORED, EXCLUDED, SUBMODULE, TYPE_CHANGED, SYMLINK, index;

	public static boolean isWorkingTree(@Nullable IndexMode mode) {
		return mode != null && mode != index;
	}
}
