/*
 * Boolean setting, default false, which BranchLogState reads once when the class loads to decide
 * whether every ref counts as shown.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ShowAllRefsProperty extends @QPropDescB(
  key = "log.showAllRefsForOnBranches",
  def = false,
  desc = "Set to `true` if you want to include all refs for the *On Branches* display in the Log's *Details* view."
) BooleanProperty {
}
