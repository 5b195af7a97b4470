package norterex;

/**
 * What a walk over a commit graph did: the commits it reached and those handed to its callback.
 */
public final class WalkStats {
	private final int loadedCount;
	private final int processedCount;

	WalkStats(int loadedCount, int processedCount) {
		this.loadedCount = loadedCount;
		this.processedCount = processedCount;
	}

	public int getLoadedCount() {
		return loadedCount;
	}

	public int getProcessedCount() {
		return processedCount;
	}
}
