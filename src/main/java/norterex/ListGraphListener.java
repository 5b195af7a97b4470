package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Names the commits being merged into a branch that has no commit yet.
 */
final class ListGraphListener extends GraphListeners {
  @NotNull
  private final List<CommitId> mergeIds;

  ListGraphListener(@NotNull List<CommitId> mergeIds) {
    this.mergeIds = mergeIds;
  }

  @NotNull
  @Override
  public DiffResultPair<String, Boolean> resolveHead(List<GraphNode> nodes) {
    final StringBuilder title = new StringBuilder("merging");
    for (CommitId id : mergeIds) {
      title.append(' ').append(id.getHash(), 0, 7);
    }
    return new DiffResultPair<>(title.toString(), false);
  }
}
