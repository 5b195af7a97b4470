package norterex;

/**
 * Told when the rows a table shows change.
 */
public interface TableContentListener {
	void contentChanged();
}
