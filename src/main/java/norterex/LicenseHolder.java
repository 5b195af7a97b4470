/*
 * A single getter exposing the License held; LicenseManager implements it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface LicenseHolder {
	@NotNull
	License getLicense();
}
