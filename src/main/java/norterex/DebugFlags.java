package norterex;

/**
 * Whether the debug menu is shown: set the system property {@code norterex.debug} to {@code true},
 * and also {@code norterex.debug.extended} for its extended items.
 */
public final class DebugFlags {
	public static final boolean extended = isEnabled() && Boolean.getBoolean("norterex.debug.extended");

	private DebugFlags() {
	}

	public static boolean isEnabled() {
		return Boolean.getBoolean("norterex.debug");
	}
}
