/*
 * Boolean setting, false by default and needing no restart, that shows the loaded commit count in
 * the tab title.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ShowCommitCountProp extends @QPropDescB(
  key = "log.commits.showCommitCountInTabTitle",
  def = false,
  needsRestart = false,
  desc = "To see the loaded commit count in the Log's Commit tab title, set this property to `true`."
) BooleanProperty {

}
