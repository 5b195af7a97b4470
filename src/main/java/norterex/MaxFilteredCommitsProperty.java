/*
 * Integer setting log.graph.maxFilteredCommits, default 10000, that caps the commits loaded when
 * filtering; its descriptor sets needsRestart to false.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class MaxFilteredCommitsProperty extends @QPropDescI(
    key = "log.graph.maxFilteredCommits",
    def = 10000,
    needsRestart = false,
    desc = "The maximum number of commits to load when filtering. Too high values risk an out-of-memory-error." ) IntProperty {
}
