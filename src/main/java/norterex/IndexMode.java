package norterex;

/**
 * The state of a file in the index.
 */
public enum IndexMode {
	UNCHANGED, MODIFIED, ADDED, COPIED, DELETED, MISSING, UNTRACKED, IGNORED, EXCLUDED, SUBMODULE, TYPE_CHANGED, SYMLINK
}
