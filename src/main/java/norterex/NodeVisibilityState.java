package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits one build of the Log shows: the roots and the parents its visibility follows from shown commits.
 */
public final class NodeVisibilityState {
  @NotNull
  private final NodeVisibility visibility;
  private final Set<CommitId> visible;
  private final Set<CommitId> shown = new HashSet<>();

  NodeVisibilityState(@NotNull NodeVisibility visibility, @NotNull Set<CommitId> roots) {
    this.visibility = visibility;
    this.visible = new HashSet<>(roots);
  }

  public boolean isVisible(@Nullable CommitId id) {
    return id != null && visible.contains(id);
  }

  /**
   * The parents the Log follows from the node, which become visible.
   */
  @NotNull
  public List<CommitId> visit(@NotNull GraphNode node, @NotNull CommitId[] parentIds) {
    final List<CommitId> followed = visibility.followed(parentIds);
    if (isVisible(node.getCommitId())) {
      visible.addAll(followed);
    }
    return followed;
  }

  /**
   * Notes that the node is shown.
   */
  public void mark(@NotNull GraphNode node) {
    if (node.getCommitId() != null) {
      shown.add(node.getCommitId());
      visible.add(node.getCommitId());
    }
  }

  @Override
  public String toString() {
    return visibility + ": " + shown.size() + " shown";
  }
}
