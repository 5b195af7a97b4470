/*
 * Boolean setting, default false; GraphFilter passes its current value into each TopoFilter it
 * creates while merge inclusion is switched on.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class AlwaysIncludeMergesProperty extends com.miratra.q.core.prop.@QPropDescB(key = "log.graph.topoFilter.alwaysIncludeContainingMerges", def = false,
                                                              desc = "Set to `true` to always include (at least) those merge commits by which a matching commit is reachable.") BooleanProperty {
}
