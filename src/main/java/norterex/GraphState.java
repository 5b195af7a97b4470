package norterex;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;

/**
 * The rows of the Log graph between its bounds and those of them the graph's start commits reach.
 */
public final class GraphState {
  final int min;
  final int max;
  @NotNull
  final BitSet reached;

  GraphState(int min, int max, @NotNull BitSet reached) {
    this.min = min;
    this.max = max;
    this.reached = reached;
  }
}
