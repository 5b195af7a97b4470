package norterex;

/**
 * Keys of the git settings the commands check.
 */
public final class ConfigKeys {
	public static final String USER_NAME = "user.name";
	public static final String USER_EMAIL = "user.email";
	/**
	 * Set (to any value) where pushes of the repository are forced by default.
	 */
	public static final String FORCE_PUSH = "norterex.push.force";
	public static final String ALLOW_FORCE_PUSH = "norterex.push.allowForce";

	private ConfigKeys() {
	}
}
