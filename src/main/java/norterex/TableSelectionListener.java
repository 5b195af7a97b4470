package norterex;

/**
 * Told when the selection of a table changes.
 */
public interface TableSelectionListener {
	void selectionChanged();
}
