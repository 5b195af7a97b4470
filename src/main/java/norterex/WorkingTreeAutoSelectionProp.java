/*
 * Boolean setting, on by default, that lets the Log select the Working Tree, Index or HEAD node by
 * itself after an update.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class WorkingTreeAutoSelectionProp
    extends com.miratra.q.core.prop.@QPropDescB(key = "log.graph.workingTreeAutoSelection", def = true, needsRestart = false, desc = "Defines whether the Working Tree, Index or HEAD node should be auto-selected in certain cases.") BooleanProperty {
}
