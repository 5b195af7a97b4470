package norterex;

/**
 * The configuration a repository service is created with.
 */
public final class ServiceConfig {
	private final boolean useSshUrls;

	public ServiceConfig(boolean useSshUrls) {
		this.useSshUrls = useSshUrls;
	}

	/**
	 * Whether the clone URLs of the listed repositories should be SSH URLs.
	 */
	public boolean isUseSshUrls() {
		return useSshUrls;
	}
}
