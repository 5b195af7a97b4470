/*
 * Boolean setting, default false; GraphFilter reads it once, when declaring the "file" key, as
 * that key's third declare argument.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class PersistFileNameOptionProperty extends com.miratra.q.core.prop.@QPropDescB(key = "log.graph.filter.persistFileNameOption", def = false,
                                                               desc = "Set to `true` to remember if *File Name* filter option was selected.") BooleanProperty {
}
