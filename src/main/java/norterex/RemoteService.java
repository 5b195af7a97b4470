package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The hosting-service integrations registered with the application.
 */
public final class RemoteService implements PluginRegistry {
	public RemoteService(@NotNull Notifier notifier, @NotNull Executor executor, @NotNull AppServices app, @NotNull RecentRepositories repositories,
	                     @NotNull CredentialStore credentialStore, @NotNull UiSettings uiSettings, @NotNull Services services) {
	}
}
