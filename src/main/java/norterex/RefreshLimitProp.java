/*
 * Declares an integer setting under key log.graph.refreshCommitLimit with default 100000, through
 * an annotation on the IntProperty supertype.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class RefreshLimitProp extends @QPropDescI(key = "log.graph.refreshCommitLimit", def = 100000, desc = "The maximum number of commits which will be refresh in the Log graph (for performance reasons).") IntProperty {
}
