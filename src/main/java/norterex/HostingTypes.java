package norterex;

/**
 * The hosting services whose pull requests the Log shows.
 */
public final class HostingTypes {
	public static final HostingProviderInfo GITLAB = new HostingProviderInfo("GitLab", "Merge Request", "Merge Requests");
	public static final HostingProviderInfo GITHUB = new HostingProviderInfo("GitHub", "Pull Request", "Pull Requests");

	private HostingTypes() {
	}
}
