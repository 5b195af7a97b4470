/*
 * Declares the string setting log.branchOrder, also read under log.branchPriorities, which lists
 * the six Git-Flow branch categories in their display order and defaults to
 * develop,feature,release,master,hotfix,support.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class BranchOrderOption extends @QPropDescS ( key = "log.branchOrder", desc = "Use this option to change the order of the Git-Flow branch categories in the Log. The order is specified using a comma-separated list of following branch categories where every category must occur exactly once in the list:\n\n`develop,feature,release,master,hotfix,support`",
  def = "develop,feature,release,master,hotfix,support", alternates = { "log.branchPriorities" } )
StringProperty { }
