package norterex;

/**
 * Measures the milliseconds of the steps of a task.
 */
public final class Stopwatch {
	private final long start = System.currentTimeMillis();
	private long lapStart = start;

	/**
	 * Starts the next lap now.
	 */
	public void start() {
		lapStart = System.currentTimeMillis();
	}

	/**
	 * The milliseconds since the last lap (or the start); starts the next lap.
	 */
	public long lap() {
		final long now = System.currentTimeMillis();
		final long lap = now - lapStart;
		lapStart = now;
		return lap;
	}

	/**
	 * The milliseconds of the step that ends now, as {@link #lap()}.
	 */
	public long now() {
		return lap();
	}

	public long elapsed() {
		return total();
	}

	public long total() {
		return System.currentTimeMillis() - start;
	}
}
