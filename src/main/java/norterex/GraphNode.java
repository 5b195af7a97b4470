/*
 * Holds one commit of the graph with its flags and two-way links. linkParent appends the parent to
 * this node's parents and this node to the parent's children, growing each array by one. Parents
 * keep the order in which they are linked.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit of the graph together with its flags, parent and child nodes.
 */
public class GraphNode implements TableRow, LogItem {
  final CommitId commit;
  final FlagSet flags = new FlagSet();
  CommitInfo ref;
  public TrackingState trackingState = TrackingState.unknown;

  @NotNull
  NodeKind kind = NodeKind.DEFAULT;
  GraphNode[] parents = new GraphNode[0];
  private GraphNode[] children = new GraphNode[0];
  int depth;
  int position;
  final List<RefEntry> refs = new ArrayList<>();
  @Nullable
  String label;
  @Nullable
  GraphNode displayNode;
  @Nullable
  GraphNode rangeEnd;
  @Nullable
  RewriteStatus rewriteStatus;
  @Nullable
  BranchInfo branch;
  @NotNull
  LogScope scope = LogScope.DEFAULT;
  @Nullable
  String marker;
  @Nullable
  String path;
  @Nullable
  TreeItem treeItem;
  boolean shallow;
  private final LabelLayout refLayout = new LabelLayout();

  protected GraphNode(CommitId commit) {
    this.commit = commit;
  }

  final void linkParent(GraphNode parent) {
    // A duplicate parent is logged first and then rejected by the Check.isTrue that follows.
    if (CollectionSort.indexOf(parents, parent) >= 0) {
      GraphLog.LOG.e("Linking " + this + " to " + parent + " which is already contained in parents");
    }
    Check.isTrue(CollectionSort.indexOf(parents, parent) < 0, "indexOf(parents, node) < 0");
    parents = Arrays.copyOf(parents, parents.length + 1);
    parents[parents.length - 1] = parent;

    Check.isTrue(CollectionSort.indexOf(parent.children, this) < 0, "indexOf(node.children, this) < 0");
    parent.children = Arrays.copyOf(parent.children, parent.children.length + 1);
    parent.children[parent.children.length - 1] = this;
  }

  @Override
  public String toString() {
    return "[" + flags + "] " + commit;
  }

  public FlagSet getFlags() {
    return flags;
  }

  public CommitId getCommit() {
    return commit;
  }

  public List<GraphNode> getChildren() {
    // Arrays.asList wraps the current array; a later linkParent replaces that array, so an earlier
    // list does not see new children.
    return children != null ? Arrays.asList(children) : Collections.emptyList();
  }

  @Nullable
  public CommitId getCommitId() {
    return commit;
  }

  public List<GraphNode> getParents() {
    return Arrays.asList(parents);
  }

  public int getIndex() {
    return position;
  }

  public int getDepth() {
    return depth;
  }

  public List<RefEntry> getRefs() {
    return refs;
  }

  @Nullable
  public CommitId findCommitId() {
    return commit;
  }

  /**
   * The text of an artificial node, such as the one of the working tree's changes.
   */
  @Nullable
  public String getLabel() {
    return label;
  }

  @Nullable
  public String getSubject() {
    return ref != null ? ref.getSubject() : null;
  }

  @Nullable
  public String getAuthorName() {
    return ref != null && ref.getAuthorRef() != null ? ref.getAuthorRef().getName() : null;
  }

  @Nullable
  public Date getDate() {
    return ref != null && ref.getAuthorIdent() != null ? Date.from(ref.getAuthorIdent().getTime()) : null;
  }

  /**
   * The node whose details stand for this one: itself unless another one is set.
   */
  @NotNull
  public GraphNode getDisplayNode() {
    return displayNode != null ? displayNode : this;
  }

  @Nullable
  public GraphNode getRangeEnd() {
    return rangeEnd;
  }

  @Nullable
  public CommitInfo getRecord() {
    return ref;
  }

  @Nullable
  public String getCommitterName() {
    return ref != null && ref.getCommitterRef() != null ? ref.getCommitterRef().getName() : null;
  }

  @Nullable
  public String getCommitterEmail() {
    return ref != null && ref.getCommitterRef() != null ? ref.getCommitterRef().getEmail() : null;
  }

  @Nullable
  public String getAuthorEmail() {
    return ref != null ? ref.getEmail() : null;
  }

  public boolean isCurrent() {
    return flags.hasFlag(NodeFlag.HEAD);
  }

  public boolean isHead() {
    return isCurrent();
  }

  @Nullable
  public RewriteStatus getRewriteStatus() {
    return rewriteStatus;
  }

  /**
   * Sets the refs shown at the node.
   */
  public void setParents(@NotNull List<RefEntry> entries) {
    refs.clear();
    refs.addAll(entries);
  }

  /**
   * Whether the node ends its line in the graph: none of its parents is in it.
   */
  public boolean isTerminal() {
    return getParents().isEmpty();
  }

  public List<GraphNode> getParentNodes() {
    return getParents();
  }

  static void attachParents(@NotNull GraphNode node, @NotNull List parents) {
    for (Object parent : parents) {
      node.linkParent((GraphNode) parent);
    }
  }

  /**
   * Whether the node is linked to no other node.
   */
  public boolean isDetached() {
    return parents.length == 0 && children.length == 0;
  }

  /**
   * The children of the node this one stands for, where it stands for another one.
   */
  @Nullable
  public List<GraphNode> getExtraChildren() {
    return displayNode != null && displayNode != this ? displayNode.getChildren() : null;
  }

  void addFlag(@NotNull NodeFlag flag) {
    flags.add(flag);
  }

  public void setStatus(@Nullable RewriteStatus status) {
    rewriteStatus = status;
  }

  /**
   * Makes the node a child of this one: this node becomes the child's last parent.
   */
  public void addChild(@NotNull GraphNode child) {
    child.linkParent(this);
  }

  public void removeChild(@NotNull GraphNode child) {
    children = Arrays.stream(children).filter(node -> node != child).toArray(GraphNode[]::new);
    child.parents = Arrays.stream(child.parents).filter(node -> node != this).toArray(GraphNode[]::new);
  }

  /**
   * What a reset to this node goes to: the commit.
   */
  @Nullable
  public Object getResetTarget() {
    return commit;
  }

  /**
   * The working tree or index state a status node stands for; null for a commit node.
   */
  @Nullable
  public NamedResetTarget getWorkingTreeState() {
    final Object target = getResetTarget();
    return target instanceof NamedResetTarget ? (NamedResetTarget) target : null;
  }

  public boolean isWorkingTreeNode() {
    return getWorkingTreeState() != null;
  }

  /**
   * The working tree's node above the given HEAD commit, null where the commit is not HEAD or the graph shows
   * no working tree node above it.
   */
  @Nullable
  public static WorkingTreeNode getWorkingTreeNode(@NotNull GraphNode commit) {
    if (!commit.isHead()) {
      return null;
    }
    for (GraphNode parent : commit.parents) {
      if (parent.isWorkingTreeNode()) {
        return new WorkingTreeNode(commit);
      }
    }
    return null;
  }

  /**
   * The linked nodes shown above this one: its children, and the working tree's node, which is linked as
   * the parent of the node below it.
   */
  @NotNull
  public List<GraphNode> getNodesAbove() {
    if (isWorkingTreeNode()) {
      return Collections.emptyList();
    }
    final List<GraphNode> above = new ArrayList<>(getChildren());
    for (GraphNode parent : parents) {
      if (parent.isWorkingTreeNode()) {
        above.add(parent);
      }
    }
    return above;
  }

  /**
   * The linked nodes shown below this one: its parent commits, or for the working tree's node the node it
   * stands above.
   */
  @NotNull
  public List<GraphNode> getNodesBelow() {
    if (isWorkingTreeNode()) {
      return getChildren();
    }
    final List<GraphNode> below = new ArrayList<>();
    for (GraphNode parent : parents) {
      if (!parent.isWorkingTreeNode()) {
        below.add(parent);
      }
    }
    return below;
  }

  /**
   * Where the node's ref labels were last drawn.
   */
  @NotNull
  public LabelLayout getRefLayout() {
    return refLayout;
  }

  /**
   * Whether the node's commit was not read yet.
   */
  public boolean isPending() {
    return kind == NodeKind.unknown;
  }

  @Nullable
  public BranchInfo getBranch() {
    return branch;
  }

  public boolean isFlagged() {
    return flags.intersects(FlagSet.of(NodeFlag.ALL.toArray(new NodeFlag[0])));
  }

  @NotNull
  public LogScope getScope() {
    return scope;
  }

  /**
   * Matches the nodes of the same scope as this one.
   */
  @NotNull
  public NodeFilter getFilter() {
    return node -> LogScope.isSame(scope, node.getScope());
  }

  /**
   * The bisect mark of the commit ("good", "bad", ...), if it has one.
   */
  @Nullable
  public String getMarker() {
    return marker;
  }

  /**
   * The ids of the parent commits: those of the commit's record, else those of the linked parent nodes.
   */
  @NotNull
  public List<CommitId> getParentIds() {
    if (ref != null) {
      return ref.getParentIds();
    }
    final List<CommitId> ids = new ArrayList<>();
    for (GraphNode parent : parents) {
      ids.add(parent.commit);
    }
    return ids;
  }

  /**
   * The path of the file a file's Log shows at this commit.
   */
  @Nullable
  public String getPath() {
    return path;
  }

  /**
   * What the node stands for in the repository tree, such as a ref a hosting provider added; null for none.
   */
  @Nullable
  public TreeItem getTreeItem() {
    return treeItem;
  }

  public void setTreeItem(@Nullable TreeItem treeItem) {
    this.treeItem = treeItem;
  }

  /**
   * Whether the commit's parents are missing because the repository is a shallow clone.
   */
  public boolean isShallow() {
    return shallow;
  }

  /**
   * What the node stands for where it is not a plain commit; null for a commit.
   */
  @Nullable
  public NodeKind getSpecialKind() {
    return kind != NodeKind.DEFAULT ? kind : null;
  }

  /**
   * When the commit was made; the node knows only the time it was authored.
   */
  @Nullable
  public Date getCommitDate() {
    return getDate();
  }

  /**
   * The tags at the node's commit; null where it has none.
   */
  @Nullable
  public static RefList getTagGroups(@NotNull GraphNode node) {
    final Map<RefName, CommitId> tags = new LinkedHashMap<>();
    for (RefEntry entry : node.refs) {
      final RefName name = entry.getRefName();
      if (name != null && name.isTag()) {
        tags.put(name, node.commit);
      }
    }
    return tags.isEmpty() ? null : new RefList(tags);
  }

  /**
   * The commits a node stands for: its own and, where it shows a range, those down its first parents to the
   * end of the range.
   */
  @NotNull
  public static List<CommitId> collectCommits(@NotNull GraphNode node) {
    final List<CommitId> commits = new ArrayList<>();
    GraphNode current = node;
    while (true) {
      commits.add(current.commit);
      if (node.rangeEnd == null || current == node.rangeEnd || current.parents.length == 0) {
        return commits;
      }
      current = current.parents[0];
    }
  }
}
