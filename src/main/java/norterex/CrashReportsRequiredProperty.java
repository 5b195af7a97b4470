/*
 * A boolean property stored under the key privacy.crashFootprints.required, false unless set.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class CrashReportsRequiredProperty extends @QPropDescB(key = "privacy.crashFootprints.required", def = false,
		desc = "Whether crash footprints are always sent, so that the user can't turn them off.") BooleanProperty {
}
