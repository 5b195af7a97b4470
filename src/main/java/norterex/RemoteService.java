package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The hosting-service integrations registered with the application.
 */
public final class RemoteService implements PluginRegistry {
	public RemoteService(@NotNull Notifier notifier, @NotNull Executor executor, @NotNull AppServices app, @NotNull RecentRepositories repositories,
	                     @NotNull CredentialStore credentialStore, @NotNull UiSettings uiSettings, @NotNull Services services) {
	}

	/**
	 * The integrations add no window actions of their own.
	 */
	@NotNull
	@Override
	public List<CheckableAction> getActions() {
		return List.of();
	}
}
