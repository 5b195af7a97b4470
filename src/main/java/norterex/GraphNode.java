/*
 * Holds one commit of the graph with its flags and two-way links. linkParent appends the parent to
 * this node's parents and this node to the parent's children, growing each array by one. Parents
 * keep the order in which they are linked.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A commit of the graph together with its flags, parent and child nodes.
 */
public class GraphNode {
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
}
