package norterex;

/**
 * Told which rows a table shows after it scrolled or resized.
 */
public interface ScrollListener {
	void rowsShown(int firstRow, int lastRow);
}
