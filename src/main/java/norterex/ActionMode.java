package norterex;

/**
 * How a commit chosen in the review is selected in the log.
 */
public enum ActionMode {
	/**
	 * The commit becomes the only selected one.
	 */
	SET,
	/**
	 * The commit is selected, keeping the files selected in its changes.
	 */
	PRESERVE
}
