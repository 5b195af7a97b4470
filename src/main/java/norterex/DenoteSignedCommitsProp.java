/*
 * Boolean setting, on by default, that controls whether signed commits are marked with an icon in
 * the graph.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class DenoteSignedCommitsProp
    extends com.miratra.q.core.prop.@QPropDescB(key = "log.graph.denoteSignedCommits", def = true, needsRestart = false, desc = "By default, NorteRex will denote signed commits by a specific icon. To skip this icon, set this option to `false`.") BooleanProperty {
}
