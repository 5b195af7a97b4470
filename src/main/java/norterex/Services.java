package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application-wide services.
 */
public class Services {
	private final LicenseService licenseService;

	public Services(@NotNull LicenseService licenseService) {
		this.licenseService = licenseService;
	}

	@NotNull
	public LicenseService getLicenseService() {
		return licenseService;
	}

	@NotNull
	public RepoFactory getRepoFactory() {
		return new RepoFactory();
	}
}
