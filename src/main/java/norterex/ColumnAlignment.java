package norterex;

/**
 * Where a column's cells put their text.
 */
public enum ColumnAlignment {
	LEFT, RIGHT
}
