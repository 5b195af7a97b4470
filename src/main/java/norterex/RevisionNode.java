/*
 * Gives the revision graph its own node type while reusing ListNode's setup. Each factory builds a
 * bare RevisionNode and hands it to the matching ListNode helper, which fills it in and returns
 * it: init for a commit, initStatus for a status row, and copyTo for a copy.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the revision graph, laid out like the nodes of the Log's commit list.
 */
public class RevisionNode extends ListNode {
  protected RevisionNode(@Nullable CommitId id) {
    super(id);
  }

  @NotNull
  public static RevisionNode create(@NotNull CommitId id, int level, boolean uncommitted, ParentInfo links, @Nullable PathFilter filter, boolean forceRename, boolean stripRefs) {
    return init(new RevisionNode(id), level, uncommitted, links, filter, forceRename, stripRefs);
  }

  @NotNull
  public static RevisionNode create(@NotNull String label, @NotNull ResetMode mode) {
    // A status row stands for no commit, so its node starts with a null id.
    return initStatus(new RevisionNode(null), label, mode);
  }

  @NotNull
  public static RevisionNode copy(@NotNull RevisionNode node) {
    return copyTo(node, new RevisionNode(node.commit));
  }

  public static void linkNodes(@NotNull RevisionNode predecessor, @NotNull RevisionNode nextNode, @NotNull Map nodes) {
    ListNode.linkNodes(predecessor, nextNode, nodes);
  }
}
