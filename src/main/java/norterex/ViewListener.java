package norterex;

/**
 * Listens to a view of the Log.
 */
public interface ViewListener {
}
