package norterex;

import java.time.Clock;

import org.jetbrains.annotations.NotNull;

/**
 * The core of the application's context: the host its commands run for, the user's credentials and state, and the
 * git settings it keeps.
 */
public interface CoreContext extends GitSettingsView {
	@NotNull
	CommandHost asHost();

	@NotNull
	ContextOwner asOwner();

	@NotNull
	LoggerHolder getLoggerHolder();

	@NotNull
	Credentials getCredentials();

	@NotNull
	UserState getUserState();

	@NotNull
	SessionCache getSessionCache();

	@NotNull
	Settings getSettings();

	@NotNull
	ConfigSettings getAppSettings();

	@NotNull
	SettingsAccess getSettingsManager();

	/**
	 * Tells which settings have changed.
	 */
	@NotNull
	SettingsRegistry getPropertyEvents();

	@NotNull
	UsageReporter getUsageReporter();

	/**
	 * The repositories the program keeps.
	 */
	@NotNull
	RepositorySet getRepositorySet();

	/**
	 * The repositories opened in the application.
	 */
	@NotNull
	default RepositoryManager getRepositoryManager() {
		return getRepositorySet();
	}

	@NotNull
	GitConfigStore getGitConfig();

	/**
	 * Where the passwords the user saved are kept.
	 */
	@NotNull
	CredentialStore getCredentialStore();

	/**
	 * The master password protecting the saved passwords, kept with the context's credentials.
	 */
	@NotNull
	default MasterPassword getMasterPassword() {
		return new MasterPassword(getCredentials());
	}

	@NotNull
	Clock getClock();

	@NotNull
	ApplicationContext getApplication();

	/**
	 * The preferences the windows keep their settings in.
	 */
	@NotNull
	PreferenceStore getPreferenceStore();
}
