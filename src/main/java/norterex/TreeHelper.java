package norterex;

/**
 * The monitor of work nobody cancels.
 */
public final class TreeHelper extends TaskMonitor {
	public static final TreeHelper DEFAULT = new TreeHelper();

	private TreeHelper() {
	}

	@Override
	public void cancel() {
	}
}
