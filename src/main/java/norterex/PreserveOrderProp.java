/*
 * Declares a boolean setting under its key, false by default, which keeps the parent order when
 * the Log graph is laid out.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class PreserveOrderProp extends @QPropDescB(key = "log.graph.preserveParentOrder", def = false, desc = "Set to `true` to preserve the parent order when layouting the Log graph. This may result in additional connector intersections.") BooleanProperty {
}
