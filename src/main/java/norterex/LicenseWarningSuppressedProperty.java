/*
 * Declares a boolean property under the enterprise key, false by default, so the warnings stay on
 * unless an administrator sets it.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class LicenseWarningSuppressedProperty extends @QPropDescB(key = "enterprise.licenseWarning.suppressed", def = false,
		desc = "Whether the licence warnings are off for the users of an installation an administrator set up.") BooleanProperty {
}
