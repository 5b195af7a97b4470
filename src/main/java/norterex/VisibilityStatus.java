package norterex;

/**
 * Whether an entry of the file list is shown, and if not, for which reason.
 */
public enum VisibilityStatus {
	visible, invisible_unchanged, invisible_ignored, invisible_modified
}
