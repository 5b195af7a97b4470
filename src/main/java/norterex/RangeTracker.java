package norterex;

import java.util.BitSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Tracks the rows of the Log graph that the start commits reach through the edges added, children before parents.
 */
public final class RangeTracker {
  @NotNull
  private final Set<CommitId> graphIds;
  @NotNull
  private final Set<CommitId> auxIds;
  private final BitSet reached = new BitSet();
  private int min;
  private int max;

  public RangeTracker(@NotNull Set<CommitId> graphIds, @NotNull Set<CommitId> auxIds) {
    this.graphIds = graphIds;
    this.auxIds = auxIds;
  }

  public void setBounds(int min, int max) {
    this.min = min;
    this.max = max;
  }

  /**
   * @return whether the start commits reach the row, so that its node means something to the graph
   */
  public boolean addNode(int row, @NotNull CommitId id) {
    if (graphIds.contains(id) || auxIds.contains(id)) {
      reached.set(row - min);
    }
    return reached.get(row - min);
  }

  public void addEdge(int row, int parentRow) {
    if (reached.get(row - min)) {
      reached.set(parentRow - min);
    }
  }

  @NotNull
  public GraphState toState() {
    return new GraphState(min, max, (BitSet) reached.clone());
  }
}
