/*
 * A boolean property with key enterprise.setup that defaults to false, as its annotation declares.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class EnterpriseSetupProperty extends @QPropDescB(key = "enterprise.setup", def = false,
		desc = "Whether an administrator set the installation up for the users of a company.") BooleanProperty {
}
