/*
 * Boolean setting, on by default, that controls whether the HEAD commit is drawn bold.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class HeadCommitBoldProp
    extends com.miratra.q.core.prop.@QPropDescB(key = "log.graph.showHeadCommitBold", def = true, needsRestart = false, desc = "Defines whether in Log or Journal the HEAD commit is shown in bold.") BooleanProperty {
}
