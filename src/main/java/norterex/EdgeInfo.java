package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An edge from a commit of a path's Log to a child: whether the path was renamed on it and whether the child is a merge.
 */
public final class EdgeInfo {
  @NotNull
  final CommitId child;
  final boolean renamed;
  final boolean merge;

  public EdgeInfo(@NotNull CommitId child, boolean renamed, boolean merge) {
    this.child = child;
    this.renamed = renamed;
    this.merge = merge;
  }
}
