package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Owns the application's licence and what it tells about itself to the processes it starts.
 */
public interface ContextOwner {
	@NotNull
	LicenseHolder getLicenseInfo();

	@NotNull
	LicenseInfo getLicenseChecker();

	RemoteStatus getRemoteStatus();

	@NotNull
	FacadeInfo getFacadeInfo();
}
