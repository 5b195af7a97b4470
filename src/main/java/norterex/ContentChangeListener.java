package norterex;

/**
 * Told when the content a view shows changes, for instance when a refresh starts or ends.
 */
public interface ContentChangeListener {
	void contentChanged();
}
