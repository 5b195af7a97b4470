package norterex;

/**
 * Tells a running process whether to stop it.
 */
public interface CancelCheck {
	boolean isStopped();
}
