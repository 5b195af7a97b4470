package norterex;

import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application-wide services.
 */
public class Services {
	private final LicenseService licenseService;
	private final UpdateService updateService;
	private final NotificationLog notifications = new NotificationLog();
	private final PreferenceStore debugSettings = new PreferenceStore(Preferences.userRoot().node("norterex/debug"));
	private final PreferenceStore settings = new PreferenceStore(Preferences.userRoot().node("norterex"));

	/**
	 * Services without an update server: asking for updates gets no answer.
	 */
	public Services(@NotNull LicenseService licenseService) {
		this(licenseService, latestBuild -> null);
	}

	public Services(@NotNull LicenseService licenseService, @NotNull UpdateService updateService) {
		this.licenseService = licenseService;
		this.updateService = updateService;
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

	@NotNull
	public LogService getLogService() {
		return LogService.DEFAULT;
	}

	/**
	 * Passes notifications on to the notifications log and keeps the latest.
	 */
	@NotNull
	public NotificationLog getNotificationService() {
		return notifications;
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

	@NotNull
	public UpdateService getUpdateService() {
		return updateService;
	}

	/**
	 * The settings where dialogs keep the user's "Don't ask again".
	 */
	@NotNull
	public PreferenceStore getDialogService() {
		return settings;
	}

	/**
	 * The address of the registration page, the setting {@code registration.url}; null where none is set.
	 */
	@Nullable
	public String getRegistrationService() {
		return EnvDefaults.getString("registration.url", null);
	}

	@NotNull
	public WindowService getWindowService() {
		return new WindowService(settings);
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
