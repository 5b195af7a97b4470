package norterex;

/**
 * When the Log shows the Working Tree node: ondemand when there are local changes, temporary while
 * a reveal asked for it without any.
 */
public enum WorkingTreeModeType {
	ondemand,
	temporary
}
