package norterex;

/**
 * Told when the rows selected in a table change.
 */
public interface RowSelectionListener {
	void rowSelectionChanged();
}
