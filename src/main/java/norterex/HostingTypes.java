package norterex;

/**
 * The hosting services whose pull requests the Log shows.
 */
public final class HostingTypes {
	public static final HostingProviderInfo GITLAB = new HostingProviderInfo("GitLab", "Merge Request", "Merge Requests");

	private HostingTypes() {
	}
}
