/*
 * Callbacks for reporting added or updated nodes and for resolving the head's title and attached
 * flag.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

interface GraphListener {

  void onNodeAdded(GraphNode node);
  void onNodesUpdated(Map nodes);

  @Nullable
  DiffResultPair<String, Boolean> resolveHead(List<GraphNode> nodes);

}
