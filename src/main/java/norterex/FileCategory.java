package norterex;

/**
 * The group of files a file belongs to in the file list.
 */
public enum FileCategory {
	CHANGED, UNCHANGED, UNVERSIONED, IGNORED, SKIPPED
}
