package norterex;

/**
 * Tells a running task whether it should stop.
 */
public interface ClientFlags {
	ClientFlags DEFAULT = () -> false;

	boolean isCancelled();
}
