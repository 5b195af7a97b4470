package norterex;

/**
 * Which comments of the Log are shown; {@link #ALL} shows every one.
 */
public final class Filter {
	public static final Filter ALL = new Filter();

	private Filter() {
	}
}
