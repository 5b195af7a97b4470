package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Azure DevOps (formerly Visual Studio Team Services) in the Log: the repositories cloned over https from
 * dev.azure.com or a visualstudio.com account, their commits linked to the service's pages.
 */
final class VstsReviews extends HostedReviews {
	VstsReviews(@NotNull UserIdentity identity, @NotNull ProviderSettings states, @NotNull ServiceContext context) {
		super(AzureDevOpsPlatform.INSTANCE, "dev.azure.com", "commit");
	}

	@Override
	protected boolean serves(@NotNull GitUrl origin) {
		final String host = origin.getHost(false);
		return host != null && (super.serves(origin) || host.toLowerCase().endsWith(".visualstudio.com"))
			&& getRepositoryPath(origin).contains("/_git/");
	}
}
