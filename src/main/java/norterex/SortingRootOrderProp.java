/*
 * String setting that selects one of the four RootOrder labels, defaulting to downmost;
 * GraphSorter creates an instance with the same descriptor.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class SortingRootOrderProp extends @QPropDescS(
  key = "log.graph.sortingRootOrder",
  options = "beforeFirstMerge,downmost,byTime,byTimeAndMerge",
  def = "downmost",
  needsRestart = false,
  desc = "Specifies the sorting of Log roots."
) StringProperty {

}
