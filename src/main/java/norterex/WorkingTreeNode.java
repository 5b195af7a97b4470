package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Log's node of the working tree above the HEAD commit; it shows the branch checked out at HEAD.
 */
public final class WorkingTreeNode {
  @NotNull
  private final GraphNode head;

  WorkingTreeNode(@NotNull GraphNode head) {
    this.head = head;
  }

  @NotNull
  public GraphNode getHead() {
    return head;
  }

  /**
   * The checked out refs of HEAD, which the working tree's node shows instead of the HEAD commit.
   */
  @NotNull
  public RefSet2 getRefs() {
    final List<String> names = new ArrayList<>();
    for (RefEntry ref : head.getRefs()) {
      if (ref.isCurrent() && ref.getName() != null) {
        names.add(ref.getName().getFullName());
      }
    }
    return new RefSet2(names);
  }
}
