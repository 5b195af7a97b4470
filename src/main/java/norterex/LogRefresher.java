/*
 * Owns one CacheManager, created with the object and handed out through getCache. The constructor
 * takes many services but stores none of them, so the cache is the only state a refresher holds.
 */
package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * What a Log window's loads and refreshes reuse: the log cache of the repository it read last.
 */
final class LogRefresher {
	/**
	 * Made once per refresher, so every caller of getCache on the same refresher gets the same
	 * manager.
	 */
	private final CacheManager cache = new CacheManager();

	LogRefresher(@NotNull JobQueue dispatcher, @NotNull ClientProvider clientProvider, @NotNull ExecutorFactory executorFactory,
	             @NotNull CredentialStore credentialStore, @NotNull Services services, @NotNull LogHandle gitLogService,
	             @NotNull Supplier<GitSession> sessions, @NotNull ServiceContext actions, @NotNull WorkspaceRepository workspace,
	             @NotNull FileOpener fileOpener, @NotNull LicenseHolder license, @NotNull AppInfo appInfo,
	             @NotNull ConfigSettings configuration, @NotNull SettingsStore settingsStore, @NotNull ClientEnvironment commandEnvironment,
	             @NotNull Settings settings, @NotNull Credentials credentials, @NotNull ProgressMonitor monitor) {
	}

	@NotNull
	CacheManager getCache() {
		return cache;
	}
}
