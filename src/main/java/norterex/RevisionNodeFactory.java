/*
 * Provides RevisionNode instances through GraphNodeFactory by passing every creation, copy and
 * linking request unchanged to the matching static RevisionNode method.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RevisionNodeFactory implements GraphNodeFactory<RevisionNode> {

  @Override
  public RevisionNode createNode(
    @NotNull CommitId id,
    int level,
    boolean uncommitted,
    ParentInfo links,
    @Nullable PathFilter filter,
    boolean forceRename,
    boolean stripRefs
  ) {
    return RevisionNode.create(id, level, uncommitted, links, filter, forceRename, stripRefs);
  }

  @Override
  public RevisionNode createStatusNode(@NotNull String label, @NotNull ResetMode mode) {
    return RevisionNode.create(label, mode);
  }

  @Override
  public RevisionNode copy(RevisionNode node) {
    return RevisionNode.copy(node);
  }

  @Override
  public void linkNodes(RevisionNode predecessor, RevisionNode nextNode, Map nodes) {
    RevisionNode.linkNodes(predecessor, nextNode, nodes);
  }

}
