/*
 * Provides ListNode instances through GraphNodeFactory by passing every creation, copy and linking
 * request unchanged to the matching static ListNode method.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ListNodeFactory implements GraphNodeFactory<ListNode> {

  @Override
  public ListNode createNode(
    @NotNull CommitId id,
    int level,
    boolean uncommitted,
    ParentInfo links,
    @Nullable PathFilter filter,
    boolean forceRename,
    boolean stripRefs
  ) {
    return ListNode.create(id, level, uncommitted, links, filter, forceRename, stripRefs);
  }

  @Override
  public ListNode createStatusNode(@NotNull String label, @NotNull ResetMode mode) {
    return ListNode.create(label, mode);
  }

  @Override
  public ListNode copy(ListNode node) {
    return ListNode.copy(node);
  }

  /**
   * The raw Map is handed through as is, and ListNode.linkNodes decides what it holds.
   */
  @Override
  public void linkNodes(ListNode predecessor, ListNode nextNode, Map nodes) {
    ListNode.linkNodes(predecessor, nextNode, nodes);
  }

}
