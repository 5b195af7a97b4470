package norterex;

/**
 * How a commit to select joins the Log's selection.
 */
public enum SelectionMode {
	SET
}
