package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of an Azure DevOps account, as a repository listing takes them.
 */
public final class AzureAccountSettings extends HostingAccountSettings {
	@NotNull
	private final AzureDevOpsConfig config;

	public AzureAccountSettings(@NotNull AzureDevOpsConfig config) {
		this.config = config;
	}

	@NotNull
	public AzureDevOpsConfig getConfig() {
		return config;
	}
}
