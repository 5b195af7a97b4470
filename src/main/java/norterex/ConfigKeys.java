package norterex;

/**
 * Keys of the git settings the commands check.
 */
public final class ConfigKeys {
	public static final String USER_NAME = "user.name";
	public static final String USER_EMAIL = "user.email";

	private ConfigKeys() {
	}
}
