package norterex;

/**
 * How repository data is read; {@link #DEFAULT} reads it as it is stored.
 */
public class Options2 {
	public static final Options2 DEFAULT = new Options2();

	Options2() {
	}

	/**
	 * Whether the reading should stop; the default reading runs to its end.
	 */
	public boolean isCancelled() {
		return false;
	}
}
