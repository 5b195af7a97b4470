package norterex;

/**
 * Told when the selection of a view has changed.
 */
@FunctionalInterface
public interface SelectionListener {
	void selectionChanged();
}
