package norterex;

/**
 * How similar (in percent) a removed and an added file must be to count as a rename.
 */
public final class RenameOptions {
	private final int minScore;

	public RenameOptions(int minScore) {
		this.minScore = minScore;
	}

	public int getMinScore() {
		return minScore;
	}
}
