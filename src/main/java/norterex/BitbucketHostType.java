package norterex;

/**
 * Bitbucket as a provider of pull requests.
 */
public final class BitbucketHostType {
	public static final HostingProviderInfo INSTANCE = new HostingProviderInfo("Bitbucket", "Pull Request", "Pull Requests");

	private BitbucketHostType() {
	}
}
