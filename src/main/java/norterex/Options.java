package norterex;

/**
 * How a repository's working tree is scanned when its state is built.
 */
public final class Options implements CommandSpec {
	public static final Options DEFAULT = new Options(true, false);

	private final boolean scanUntrackedDirs;
	private final boolean evaluateLfs;

	public Options(boolean scanUntrackedDirs, boolean evaluateLfs) {
		this.scanUntrackedDirs = scanUntrackedDirs;
		this.evaluateLfs = evaluateLfs;
	}

	public boolean isScanUntrackedDirs() {
		return scanUntrackedDirs;
	}

	public boolean isEvaluateLfs() {
		return evaluateLfs;
	}
}
