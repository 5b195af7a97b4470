package norterex;

/**
 * Brings a row of a table into view and selects it, for instance a row a filter matched.
 */
public interface RowRevealer {
	boolean canReveal(TableRow row);

	void reveal(TableRow row, boolean appendSelection);
}
