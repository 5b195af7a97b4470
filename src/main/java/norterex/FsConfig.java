package norterex;

/**
 * File-system related switches of the client.
 */
public final class FsConfig {
	private FsConfig() {
	}

	/**
	 * Whether options that are not officially supported are offered: the system property norterex.expertMode.
	 */
	public static boolean isExpertModeEnabled() {
		return Boolean.getBoolean("norterex.expertMode");
	}
}
