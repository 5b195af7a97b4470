/*
 * Inserts a status node for the working tree and index into a list of visible graph nodes, placing
 * it just above the head commit, and detaches status nodes no longer shown. prependWorkingTree
 * finds the head and any parents outside the list, then builds a label and ResetMode from the
 * CommitStatus. It reuses the previous status node when nothing about it changed.
 * lastWorkingTreeNode is the only state kept between calls.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class WorkingTreeNodeInserter {

  private final CommitId head;
  private final GraphListener listener;
  @NotNull
  private final GraphNodeFactory<?> nodeFactory;
  /**
   * Status node inserted by the previous call; an equal new node is replaced by it, so the node
   * keeps its identity across loads.
   */
  private GraphNode lastWorkingTreeNode;

  protected WorkingTreeNodeInserter(@Nullable CommitId head, GraphListener listener, @NotNull GraphNodeFactory<?> nodeFactory) {
    this.head = head;
    this.listener = listener;
    this.nodeFactory = nodeFactory;
  }

  @Nullable
  protected WorkingTreeStatus prependWorkingTree(List nodes, CommitStatus status) {
    final Set<GraphNode> nodesSet = new HashSet<>(nodes);

    GraphNode headNode = null;
    int index = 0;

    final List<GraphNode> workingTreeOrphans = new ArrayList<>();
    // Whenever any parent of a node is missing from the list, all of that node's parents are
    // queued; the head's position is recorded on the same pass.
    for (int i = 0; i < nodes.size(); i++) {
      final GraphNode node = (GraphNode)nodes.get(i);
      if (!nodesSet.containsAll(node.getParents())) {
        // Not all parents of this node are visible, so remember them.
        workingTreeOrphans.addAll(node.getParents());
      }

      if (Objects.equals(node.getCommitId(), head)) {
        headNode = node;
        index = i;
      }
    }

    final Set<GraphNode> processed = new HashSet<>();
    final List<GraphNode> workingTreeAncestors = new ArrayList<>();
    // Walks upward through every ancestor of the queued parents, each once. An ancestor outside
    // the list must carry a reset target, like the status nodes built here, and is collected for
    // detaching.
    while (workingTreeOrphans.size() > 0) {
      final GraphNode nodeInModel = workingTreeOrphans.remove(0);

      if (!processed.add(nodeInModel)) {
        continue;
      }

      if (!nodesSet.contains(nodeInModel)) {
        // Ancestor that is not among the visible nodes.
        Check.check(nodeInModel.getResetTarget() != null);
        Check.check(!workingTreeAncestors.contains(nodeInModel));
        workingTreeAncestors.add(nodeInModel);
      }

      workingTreeOrphans.addAll(nodeInModel.getParents());
    }

    // An empty list or a null head skips this early exit.
    if (nodes.size() > 0 && head != null && headNode == null) {
      // Head is not among the visible nodes.
      this.removeChildren(workingTreeAncestors);
      return null;
    }

    final DiffResultPair<String, Boolean> headInfo = listener.resolveHead(nodes);
    final String headTitle = headInfo != null ? headInfo.a : null;
    final boolean headAttached = headInfo != null && headInfo.b;

    final WorkingTreeStatus details = status.getWorkingTreeStatus();
    LogGraphBuilder.modelLog.debug(() -> "Prepend working tree for " + WorkingTreeStatus.describe(details));

    GraphNode newWorkingTreeNode = null;

    final boolean indexChanged = status.isIndexChanged();
    final boolean workingTreeChanged = status.isWorkingTreeChanged();

    // A node is built only when the index or working tree changed or the head is attached;
    // otherwise stale status nodes are detached and details returned.
    if (indexChanged || workingTreeChanged || headAttached) {
      final StringBuilder label = new StringBuilder();

      // Both changes give "Working Tree/Index", the working tree alone gives "Working Tree", and
      // every other case gives "Index".
      if (indexChanged && workingTreeChanged) {
        label.append("Working Tree/Index");
      }
      else {
        if (workingTreeChanged) {
          label.append("Working Tree");
        }
        else {
          if (indexChanged) {
            label.append("Index");
          }
          else {
            label.append("Index");
          }
        }
      }

      final int changed = details != null ? details.getChangedCount() : 0;
      final int staged = details != null ? details.getStagedCount() : 0;
      final int submodules = details != null ? details.getSubmoduleCount() : 0;
      final GitException error = details != null ? details.getError() : null;

      boolean details2 = false;
      // Counts appear only with details present and no error; e.g. 3 changed, 0 staged and 2
      // submodules give " (3 changed, 2 submodules with modifications)", and all zeros give "
      // (clean)".
      if (details != null && details.getDetails() != null && error == null) {
        label.append(" (");
        if (changed > 0) {
          label.append(changed);
          label.append(" changed");
          details2 = true;
        }

        if (staged > 0) {
          if (details2) {
            label.append(", ");
          }

          label.append(staged);
          label.append(" staged");
          details2 = true;
        }

        if (submodules > 0) {
          if (details2) {
            label.append(", ");
          }
          appendCount(submodules, label, "submodule", "submodules");
          label.append(" with modifications");
          details2 = true;
        }

        if (!details2) {
          label.append("clean");
        }
        label.append(")");
      }

      if (headTitle != null) {
        label.append(", ");
        label.append(headTitle);
      }
      if (error != null) {
        label.append(": ");
        label.append(error.getMessage());
      }

      final ResetMode mode;
      // Precedence: conflicts; both changed and staged counts as MIXED; then WT, then INDEX; an
      // error alone as MIXED; otherwise NONE.
      if (details != null && details.hasConflicts()) {
        mode = ResetMode.CONFLICTS;
      }
      else {
        if (changed > 0 && staged > 0) {
          mode = ResetMode.MIXED;
        }
        else {
          if (changed > 0) {
            mode = ResetMode.WT;
          }
          else {
            if (staged > 0) {
              mode = ResetMode.INDEX;
            }
            else {
              if (error != null) {
                mode = ResetMode.MIXED;
              }
              else {
                mode = ResetMode.NONE;
              }
            }
          }
        }
      }

      newWorkingTreeNode = nodeFactory.createStatusNode(label.toString(), mode);
    }

    if (newWorkingTreeNode == null) {
      // No working tree node to prepend.
      removeChildren(workingTreeAncestors);
      return details;
    }

    if (headNode != null) {
      newWorkingTreeNode.addChild(headNode);
    }

    // With a head title the listener is told of the node, and it goes to the top of the list
    // instead of just above the head.
    if (headTitle != null) {
      listener.onNodeAdded(newWorkingTreeNode);
      index = 0;
    }

    final List<GraphNode> insertedNodes = new ArrayList<>();
    GraphNode insertedNode;
    // An equal node means the old instance is reinserted and the new one detached; otherwise any
    // old one is detached. The inserted node is then taken off the detach list so its child link
    // survives.
    if (isSameNode(newWorkingTreeNode, lastWorkingTreeNode)) {
      // Same as the previous working tree node, so keep the previous one.
      addIfAbsent(newWorkingTreeNode, workingTreeAncestors);
      insertedNode = lastWorkingTreeNode;
    }
    else {
      addIfAbsent(lastWorkingTreeNode, workingTreeAncestors);
      lastWorkingTreeNode = newWorkingTreeNode;
      insertedNode = newWorkingTreeNode;
    }
    insertedNodes.add(insertedNode);
    workingTreeAncestors.remove(insertedNode);

    removeChildren(workingTreeAncestors);
    for (final GraphNode insertedNode1 : insertedNodes) {
      nodes.add(index, insertedNode1);
    }

    return details;
  }

  /**
   * Nodes match when both are null, or both have equal children and NamedResetTargets of the same
   * mode and name.
   */
  private boolean isSameNode(@Nullable GraphNode node1, @Nullable GraphNode node2) {
    if (node1 == null && node2 == null) {
      return true;
    }

    if ((node1 == null) != (node2 == null)) {
      return false;
    }

    if (!Objects.equals(node1.getChildren(), node2.getChildren())) {
      return false;
    }

    final NamedResetTarget wt1 = (NamedResetTarget)Check.check(node1.getResetTarget());
    final NamedResetTarget wt2 = (NamedResetTarget)Check.check(node2.getResetTarget());

    if (wt1.getMode() != wt2.getMode()) {
      return false;
    }

    if (!Objects.equals(wt1.getName(), wt2.getName())) {
      return false;
    }

    return true;
  }

  private static void addIfAbsent(@Nullable GraphNode node, @NotNull List<GraphNode> list) {
    if (node == null) {
      return;
    }

    if (list.contains(node)) {
      return;
    }

    list.add(node);
  }

  /**
   * Iterates over a copy of each child list so the removals do not disturb the loop.
   */
  private static void removeChildren(List<GraphNode> parents) {
    for (final GraphNode parent : parents) {
      final List<GraphNode> children = new ArrayList<>(parent.getChildren());
      for (final GraphNode child : children) {
        parent.removeChild(child);
      }
    }
  }

  /**
   * Counts of 0 or 1 take the singular word and larger counts the plural; e.g. 2 gives "2
   * submodules".
   */
  private static void appendCount(int count, StringBuilder s, String single, String multiple) {
    s.append(count);
    s.append(" ");
    if (count > 1) {
      s.append(multiple);
    }
    else {
      s.append(single);
    }
  }

}
