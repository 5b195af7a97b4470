package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Completes the loaded nodes of the Log graph, such as with the working tree's node.
 */
public interface GraphLoader {
  GraphLoader EMPTY = (nodes, map) -> null;

  @Nullable
  WorkingTreeStatus load(List nodes, Map map);
}
