package norterex;

/**
 * Collects the events of a window's repositories for its event log.
 */
public interface EventDispatcher {
	/**
	 * Removes the collected events.
	 */
	void clearEvents();
}
