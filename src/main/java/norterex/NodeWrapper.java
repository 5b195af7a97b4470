package norterex;

/**
 * A view's node that wraps the value it shows.
 */
public interface NodeWrapper {
	Object getValue();
}
