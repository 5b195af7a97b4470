package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The application-wide services.
 */
public class Services {
	private static final Logger NOTIFICATIONS = LoggerFactory.getLogger("norterex.notifications");

	private final LicenseService licenseService;
	private final PreferenceStore debugSettings = new PreferenceStore(Preferences.userRoot().node("norterex/debug"));

	public Services(@NotNull LicenseService licenseService) {
		this.licenseService = licenseService;
	}

	@NotNull
	public LicenseService getLicenseService() {
		return licenseService;
	}

	@NotNull
	public RepoFactory getRepoFactory() {
		return new RepoFactory();
	}

	/**
	 * The settings the debug menu changes.
	 */
	@NotNull
	public PreferenceStore getDebugSettings() {
		return debugSettings;
	}

	/**
	 * The application's log file: the system property {@code norterex.log.file}, else norterex.log in ~/.norterex.
	 */
	@NotNull
	public LogService getLogService() {
		return () -> Paths.get(EnvDefaults.getString("norterex.log.file", Paths.get(System.getProperty("user.home"), ".norterex", "norterex.log").toString()));
	}

	/**
	 * Passes notifications on to the notifications log.
	 */
	@NotNull
	public NotificationService getNotificationService() {
		return (level, title, message) -> {
			if (level == NotificationLevel.WARNING) {
				NOTIFICATIONS.warn(title + ": " + message);
			}
			else {
				NOTIFICATIONS.info(title + ": " + message);
			}
		};
	}

	/**
	 * Where the debug menu's test commands send their notifications.
	 */
	@NotNull
	public NotificationService getTestService() {
		return getNotificationService();
	}

	/**
	 * Gives the shells and the display of the program's windows.
	 */
	@NotNull
	public ShellProvider getShellProvider() {
		return new ShellProvider();
	}

	/**
	 * The address of the feedback form, the setting {@code feedback.url}; null where none is set.
	 */
	@Nullable
	public String getFeedbackService() {
		return EnvDefaults.getString("feedback.url", null);
	}

	/**
	 * The address of the support's contact page, the setting {@code support.url}; null where none is set.
	 */
	@Nullable
	public String getSupportService() {
		return EnvDefaults.getString("support.url", null);
	}

	/**
	 * Opens the named log a window writes its git commands to; the window disposes it when it closes.
	 */
	@NotNull
	LogHandle getService(@NotNull String name) {
		final Logger log = LoggerFactory.getLogger("norterex." + name);
		log.debug("opened");
		return () -> log.debug("closed");
	}
}
