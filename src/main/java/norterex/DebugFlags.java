package norterex;

/**
 * Whether the debug menu is shown: set the system property {@code norterex.debug} to {@code true},
 * and also {@code norterex.debug.extended} for its extended items; {@code norterex.debug.verbose} adds the
 * Log window's dump and reload items.
 */
public final class DebugFlags {
	public static final boolean DEBUG = isEnabled();
	public static final boolean extended = isEnabled() && Boolean.getBoolean("norterex.debug.extended");
	public static final boolean VERBOSE = isEnabled() && Boolean.getBoolean("norterex.debug.verbose");

	private DebugFlags() {
	}

	/**
	 * The object's class and identity, for debug messages.
	 */
	public static String describe(Object object) {
		return object == null ? "null" : object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
	}

	public static String threadName() {
		return Thread.currentThread().getName();
	}

	public static boolean isDebugEnabled() {
		return isEnabled();
	}

	public static boolean isDebug() {
		return isEnabled();
	}

	public static boolean enabled() {
		return isEnabled();
	}

	public static boolean isDevelopment() {
		return isEnabled();
	}

	public static boolean isEnabled() {
		return Boolean.getBoolean("norterex.debug");
	}
}
