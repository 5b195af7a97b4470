package norterex;

/**
 * Which edition of the program runs: a restricted one, set by the system property {@code distribution.restricted},
 * leaves out the preferences, notifications, feedback, support, welcome and log file commands.
 */
public final class Distribution {
	private Distribution() {
	}

	public static boolean isRestricted() {
		return EnvDefaults.getBoolean("distribution.restricted", false);
	}
}
