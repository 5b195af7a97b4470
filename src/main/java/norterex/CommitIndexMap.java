package norterex;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * Maps the indices of the commits of a graph to compact target indices and holds the parent indices
 * each commit has besides its linked parent nodes.
 */
public final class CommitIndexMap {
  private final Map<Integer, Integer> targets = new LinkedHashMap<>();
  private final Map<Integer, Boolean> added = new HashMap<>();
  private final Map<Integer, int[]> parentIndices = new HashMap<>();

  public void put(int index, int target, boolean commitAdded, int... parents) {
    targets.put(index, target);
    added.put(index, commitAdded);
    parentIndices.put(index, parents);
  }

  public boolean contains(int index) {
    return targets.containsKey(index);
  }

  public int mapIndex(int index) {
    Integer target = targets.get(index);
    if (target == null) {
      throw new IllegalArgumentException("Unknown commit index " + index);
    }
    return target;
  }

  @NotNull
  public IntList getParentIndices(int index) {
    int[] parents = parentIndices.get(index);
    return parents != null ? new IntList(parents) : new IntList();
  }

  public void forEachCommit(@NotNull BiConsumer<Integer, Boolean> consumer) {
    for (Integer index : targets.keySet()) {
      consumer.accept(index, added.get(index));
    }
  }
}
