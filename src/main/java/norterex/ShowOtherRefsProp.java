/*
 * Boolean setting, off by default, that lets Other refs appear in the graph without being
 * selected.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class ShowOtherRefsProp
    extends com.miratra.q.core.prop.@QPropDescB(key = "log.graph.showOtherRefs", def = false, desc = "Set to `true` to show *Other* refs in the Log graph even if not explicitly selected in the *Branches* view.") BooleanProperty {
}
