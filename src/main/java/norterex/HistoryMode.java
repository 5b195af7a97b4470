package norterex;

import org.eclipse.jgit.revwalk.RevSort;
import org.jetbrains.annotations.NotNull;

/**
 * The order a path's history is read in.
 */
public enum HistoryMode {
  /**
   * Children before parents.
   */
  DEFAULT(RevSort.TOPO);

  @NotNull
  final RevSort sort;

  HistoryMode(@NotNull RevSort sort) {
    this.sort = sort;
  }
}
