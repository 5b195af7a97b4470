package norterex;

/**
 * Azure DevOps as the Log names it and its pull requests.
 */
public final class AzureDevOpsPlatform {
	public static final HostingProviderInfo INSTANCE = new HostingProviderInfo("Azure DevOps", "Pull Request", "Pull Requests");

	private AzureDevOpsPlatform() {
	}
}
