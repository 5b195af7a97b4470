package norterex;

import java.net.Proxy;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the profile and accounts of an Azure DevOps configuration with its token, telling the listener
 * when that fails.
 */
final class AccountLoading {
	final Loader loader;

	AccountLoading(@NotNull AzureDevOpsConfig config, @NotNull ServiceContext2 transport, @NotNull AuthSettings auth, @NotNull ProgressListener listener) {
		loader = () -> () -> {
			try {
				final RequestContext context = new RequestContext(Proxy.NO_PROXY);
				final AccessToken token = AzureDevOpsClient.refreshAccessToken(config, auth, context, transport, null);
				config.updateFrom(AzureDevOpsClient.getUserProfile(token, auth, context, transport, null));
			}
			catch (Exception e) {
				listener.error("Could not load the Azure DevOps accounts: " + e.getMessage());
			}
		};
	}

	interface Loader {
		@NotNull
		Runnable load();
	}
}
