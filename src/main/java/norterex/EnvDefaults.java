package norterex;

/**
 * Values taken from the environment the program runs in.
 */
public final class EnvDefaults {
	public static final String USER_HOME = System.getProperty("user.home");

	private EnvDefaults() {
	}
}
