package norterex;

import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;

/**
 * What an update of a commit graph's nodes did.
 */
public final class NodeLoadStats {
	@NotNull
	private final BigInteger count;
	private final int loadedCount;
	private final int processedCount;

	NodeLoadStats(@NotNull BigInteger count, int loadedCount, int processedCount) {
		this.count = count;
		this.loadedCount = loadedCount;
		this.processedCount = processedCount;
	}

	/**
	 * The number of nodes the source holds after the update.
	 */
	@NotNull
	public BigInteger getCount() {
		return count;
	}

	public int getLoadedCount() {
		return loadedCount;
	}

	public int getProcessedCount() {
		return processedCount;
	}
}
