package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the Log's commit list: a commit, or an artificial line such as the working tree's
 * changes, with its level and the way it is shown.
 */
public class ListNode extends GraphNode {
  int level;
  boolean uncommitted;
  @Nullable
  ParentInfo links;
  @Nullable
  PathFilter filter;
  boolean forceRename;
  boolean stripRefs;
  @Nullable
  ResetMode mode;

  protected ListNode(@Nullable CommitId id) {
    super(id);
  }

  @NotNull
  public static ListNode create(@NotNull CommitId id, int level, boolean uncommitted, ParentInfo links, @Nullable PathFilter filter, boolean forceRename, boolean stripRefs) {
    return init(new ListNode(id), level, uncommitted, links, filter, forceRename, stripRefs);
  }

  @NotNull
  public static ListNode create(@NotNull String label, @NotNull ResetMode mode) {
    return initStatus(new ListNode(null), label, mode);
  }

  @NotNull
  public static ListNode copy(@NotNull ListNode node) {
    return copyTo(node, new ListNode(node.commit));
  }

  /**
   * Makes the next node a parent of its predecessor and registers both by their commit.
   */
  public static void linkNodes(@NotNull ListNode predecessor, @NotNull ListNode nextNode, @NotNull Map nodes) {
    predecessor.linkParent(nextNode);
    register(predecessor, nodes);
    register(nextNode, nodes);
  }

  /**
   * A status node goes to its working tree or index state under its label, a commit node to its commit.
   */
  @Nullable
  @Override
  public Object getResetTarget() {
    return mode != null ? new NamedResetTarget(Check.notNull(label), mode) : super.getResetTarget();
  }

  /**
   * The copy of a node for a filtered graph; a node shown only to connect the matching ones keeps no refs.
   */
  @NotNull
  public static ListNode forFilter(@NotNull ListNode node, boolean meaningful) {
    return copyForFilter(node, new ListNode(node.commit), meaningful);
  }

  static <N extends ListNode> N copyForFilter(@NotNull ListNode node, @NotNull N copy, boolean meaningful) {
    copyTo(node, copy);
    copy.ref = node.ref;
    copy.stripRefs = !meaningful;
    if (meaningful) {
      copy.refs.addAll(node.refs);
    }
    return copy;
  }

  static <N extends ListNode> N init(N node, int level, boolean uncommitted, ParentInfo links, @Nullable PathFilter filter, boolean forceRename, boolean stripRefs) {
    node.level = level;
    node.uncommitted = uncommitted;
    node.links = links;
    node.filter = filter;
    node.forceRename = forceRename;
    node.stripRefs = stripRefs;
    return node;
  }

  static <N extends ListNode> N initStatus(N node, @NotNull String label, @NotNull ResetMode mode) {
    node.label = label;
    node.mode = mode;
    node.uncommitted = true;
    return node;
  }

  static <N extends ListNode> N copyTo(@NotNull ListNode node, N copy) {
    init(copy, node.level, node.uncommitted, node.links, node.filter, node.forceRename, node.stripRefs);
    copy.label = node.label;
    copy.displayNode = node.getDisplayNode();
    copy.mode = node.mode;
    copy.depth = node.depth;
    copy.position = node.position;
    return copy;
  }

  @SuppressWarnings("unchecked")
  static void register(@NotNull ListNode node, @NotNull Map nodes) {
    if (node.commit != null) {
      nodes.put(node.commit, node);
    }
  }
}
