/*
 * Declares a boolean setting under the key log.wt.refreshOpenButUnselectedSubmodules, on by
 * default and applied without a restart.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class SubmoduleRefreshProp extends @QPropDescB(key = "log.wt.refreshOpenButUnselectedSubmodules", def = true, needsRestart = false, desc = "Defines whether opened but not currently selected *submodule* repositories should be refreshed in background.") BooleanProperty {
}
