package norterex;

/**
 * How a Log source prepares the commits it walks; {@link #DEFAULTS} reads them as the repository's refs reach them.
 */
public final class WalkOptions {
	public static final WalkOptions DEFAULTS = new WalkOptions();

	private WalkOptions() {
	}
}
