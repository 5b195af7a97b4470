/*
 * Answers and caches whether one commit index reaches another by walking single-parent links, for
 * GraphSorter's check on merges. Results are keyed by the (child, ancestor) pair, so each pair is
 * walked at most once per cache instance.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class AncestorCache {

  private final Map<DiffResultPair<Integer, Integer>, Boolean> cache = new HashMap<>();

  public boolean isAncestor(@NotNull Integer child, @NotNull Integer ancestor, @NotNull CommitTopology nodes) {
    if (Objects.equals(child, ancestor)) {
      return true;
    }

    Boolean result;

    final DiffResultPair<Integer, Integer> key = new DiffResultPair<>(child, ancestor);
    if ((result = cache.get(key)) != null) {
      return result;
    }
    else {
      final List<Integer> stack = new ArrayList<>();
      stack.add(child);
      // Follow the first-parent chain from the child up to the ancestor.
      Integer parent = child;
      // The walk runs only while indices stay at or below the ancestor, and gives false at a root
      // or a merge; e.g. child 3 with chain 3→5→7 and ancestor 7 yields true on the second step.
      while (parent <= ancestor) {
        final List<Integer> parents = nodes.getParentList(parent);
        if (parents.isEmpty()) {
          break;
        }
        if (parents.contains(ancestor)) {
          result = true;
          break;
        }
        if (parents.size() >= 2) {
          break;
        }
        parent = parents.get(0);
      }

      if (result == null) {
        result = false;
      }

      cache.put(key, result);

      return result;
    }
  }

}
