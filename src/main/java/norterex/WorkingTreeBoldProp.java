/*
 * Boolean setting, on by default, that controls whether the working tree or index node appears
 * bold.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class WorkingTreeBoldProp
    extends com.miratra.q.core.prop.@QPropDescB(key = "log.graph.showWorkingTreeInBold", def = true, needsRestart = false, desc = "Defines whether in the Log the Working Tree (or Index) node is shown in bold.") BooleanProperty {
}
