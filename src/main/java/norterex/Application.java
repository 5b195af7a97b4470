package norterex;

import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's user profile: what it keeps about its user across sessions.
 */
public final class Application {
	private static final String USER_EMAIL = "userEmail";

	private Application() {
	}

	@NotNull
	public static String getName() {
		return AppInfo.getName();
	}

	/**
	 * The profile's store, null where the platform keeps no user preferences.
	 */
	@Nullable
	public static PreferenceStore getUserProfile() {
		try {
			return new PreferenceStore(Preferences.userRoot().node("norterex/profile"));
		}
		catch (SecurityException e) {
			return null;
		}
	}

	public static void setUserEmail(@NotNull String email) {
		final PreferenceStore profile = getUserProfile();
		if (profile != null) {
			profile.setString(USER_EMAIL, email);
		}
	}

	/**
	 * The email address the user gave, null where none is kept.
	 */
	@Nullable
	public static String getUserEmail() {
		final PreferenceStore profile = getUserProfile();
		return profile != null ? profile.getString(USER_EMAIL, null) : null;
	}
}
