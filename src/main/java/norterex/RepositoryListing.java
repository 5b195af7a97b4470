/*
 * Answers the repository-service requests for Azure DevOps: the host name to show, and the
 * repositories of an account's settings, which the provider collects with this listing's monitor
 * and request context and with an authentication built from the settings' configuration.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the repositories of an Azure DevOps account: those of each organization the account belongs to, or
 * those at the account's own server.
 */
public final class RepositoryListing implements RepositoryService {
	@NotNull
	private final AzureProvider provider;
	@NotNull
	private final ProgressMonitor monitor;
	@NotNull
	private final RequestContext context;

	public RepositoryListing(@NotNull AzureProvider provider, @NotNull ProgressMonitor monitor, @NotNull RequestContext context) {
		this.provider = provider;
		this.monitor = monitor;
		this.context = context;
	}

	@NotNull
	@Override
	public String getHostName() {
		// The Azure host as RemoteRepo gives it; where that is null, the provider's display name
		// is used instead.
		final String host = RemoteRepo.AZURE_HOST.getHost(true);
		return host != null ? host : provider.getDisplayName(false);
	}

	@NotNull
	@Override
	public List getRepositories(@NotNull HostingAccountSettings settings) throws IOException {
		// Settings of any other kind yield an empty list, not an error.
		if (!(settings instanceof AzureAccountSettings)) {
			return Collections.emptyList();
		}
		final AzureDevOpsConfig config = ((AzureAccountSettings) settings).getConfig();
		// The authentication is made from the same configuration the collection reads.
		return provider.collectRepositories(config, monitor, context, RemoteRepo.createAuth(config, provider.context));
	}
}
