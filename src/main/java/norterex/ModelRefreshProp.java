/*
 * A boolean setting, on by default and applied without restart, for background refresh of opened
 * but unselected repositories.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ModelRefreshProp extends @QPropDescB(key = "log.wt.refreshOpenButUnselectedModels", def = true, needsRestart = false, desc = "Defines whether opened but not currently selected repositories should be refreshed in background.") BooleanProperty {
}
