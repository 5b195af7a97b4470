package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The id this installation of the program is known by, kept in the settings.
 */
public final class UserIdentity {
	private static final String INSTALL_ID = "installId";

	private final ConfigNode config;

	public UserIdentity(@NotNull ConfigNode config) {
		this.config = config;
	}

	@Nullable
	public String getInstallId() {
		return config.getString(INSTALL_ID, null);
	}

	public void setInstallId(@NotNull String installId) {
		config.setString(INSTALL_ID, installId);
	}

	/**
	 * The id the user is known by: the key of a registered licence that has one, else the installation's id.
	 */
	@Nullable
	public static String resolveUserId(@NotNull UserIdentity userId, @NotNull License license) {
		return license.isRegistered() && !license.getKey().isEmpty() ? license.getKey() : userId.getInstallId();
	}
}
