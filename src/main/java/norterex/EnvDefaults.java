package norterex;

/**
 * Values taken from the environment the program runs in.
 */
public final class EnvDefaults {
	public static final String USER_HOME = System.getProperty("user.home");
	public static final String homeDirectory = USER_HOME;
	public static final String HOME_DIRECTORY = USER_HOME;
	public static final String HOME_PROPERTY = USER_HOME;
	public static final String OS_NAME = System.getProperty("os.name");
	public static final String OS_VERSION = System.getProperty("os.version");

	/**
	 * The encoding of text files where the repository configures none.
	 */
	public static final String DEFAULT_ENCODING = "UTF-8";

	private EnvDefaults() {
	}

	/**
	 * The boolean system property 'key'; def where it is unset.
	 */
	public static boolean getBoolean(String key, boolean def) {
		final String value = System.getProperty(key);
		return value == null ? def : Boolean.parseBoolean(value.trim());
	}

	/**
	 * The system property 'key'; def where it is unset.
	 */
	public static String getString(String key, String def) {
		return System.getProperty(key, def);
	}

	/**
	 * The integer system property 'key', kept within min and max; def where it is unset or no number.
	 */
	public static int getInt(String key, int min, int max, int def) {
		final String value = System.getProperty(key);
		if (value == null) {
			return def;
		}
		try {
			return Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
