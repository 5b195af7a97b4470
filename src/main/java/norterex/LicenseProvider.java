/*
 * Supplies the current License and a LicenseState; LicenseManager implements both.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface LicenseProvider {
	@NotNull
	License getCurrentLicense();

	@NotNull
	LicenseState getEdition();
}
