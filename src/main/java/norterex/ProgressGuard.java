package norterex;

/**
 * Held while the repositories list is changed, so that its listeners don't react to the changes in between.
 */
public interface ProgressGuard {
	void lock();

	void unlock();
}
