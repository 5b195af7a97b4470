package norterex;

/**
 * Orders the loads of a view: only the result of the load started last is shown.
 */
public final class UpdateLock {
	private long generation;

	public synchronized long next() {
		return ++generation;
	}

	public synchronized boolean isCurrent(long loadGeneration) {
		return loadGeneration == generation;
	}
}
