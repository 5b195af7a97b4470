package norterex;

/**
 * How repository data is read; {@link #DEFAULT} reads it as it is stored.
 */
public final class Options2 {
	public static final Options2 DEFAULT = new Options2();

	private Options2() {
	}
}
