/*
 * Orders the commits of a CommitTopology into a display sequence, using several queues to decide
 * which ready commit goes next. sort first records each parent→child link, seeds the walk with
 * commits that have no children, and picks a head among them. It then repeatedly emits a commit
 * and releases each parent once that parent's child count reaches zero. Merges whose other parents
 * still have unvisited children wait in a parent-first queue, and the configured RootOrder can
 * pull waiting roots ahead of a commit.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class GraphSorter {

  private static final StringProperty sortingRootOrderProp =
    new @QPropDescS(
      key = "log.graph.sortingRootOrder",
      options = "beforeFirstMerge,downmost,byTime,byTimeAndMerge",
      def = "downmost",
      needsRestart = false,
      desc = "Specifies the sorting of Log roots."
    ) SortingRootOrderProp();

  private final SortOrder sortOrder;
  @NotNull
  private final RootOrder rootOrder;

  @NotNull
  public static RootOrder defaultRootOrder() {
    // An unrecognized value falls back to byTimeAndMerge, not to the property's own default of
    // downmost.
    switch (sortingRootOrderProp.getValue()) {
      case "beforeFirstMerge":
        return RootOrder.beforeFirstMerge;
      case "downmost":
        return RootOrder.downmost;
      case "byTime":
        return RootOrder.byTime;
      case "byTimeAndMerge":
        return RootOrder.byTimeAndMerge;
      default:
        return RootOrder.byTimeAndMerge;
    }
  }

  /**
   * Mutates nodes: child links are added up front and removed one by one as commits are emitted.
   * An empty topology yields an empty list.
   */
  public static List sort(@NotNull CommitTopology nodes, @NotNull GraphSorter sorter) {
    final boolean primaryParentsFirst = sorter.sortOrder == SortOrder.primaryParentsFirst;
    final RootOrder rootOrder = sorter.rootOrder;

    // Every bit is set before any parent is looked up, so the check in the next loop holds exactly
    // when a parent index is below nodes.size().
    final BitSet finished = new BitSet(nodes.size());
    for (int i = 0; i < nodes.size(); i++) {
      finished.set(i);
      final GraphNode commitEntry = (GraphNode)nodes.getCommit(i);
      Check.check(commitEntry == null || commitEntry.getCommitId() != null);
    }

    for (int i = 0; i < nodes.size(); i++) {
      final int fi = i;
      nodes.forEachParent(i, pi -> {
        Check.check(finished.get(pi));
        nodes.addChild(pi, fi);
      });
    }

    final LinkedList<Integer> parentFirstQueue = new LinkedList<>();
    final LinkedList<Integer> branchQueue = new LinkedList<>();
    final LinkedList<Integer> otherQueue = new LinkedList<>();
    final LinkedList<Integer> rootQueue = new LinkedList<>();
    int headIndex = -1;
    // Childless commits start in rootQueue; the head is the first of them unless a later one is
    // marked isHead, in which case the last such one wins.
    for (int i = 0; i < nodes.size(); i++) {
      if (nodes.getChildIndex(i) <= 0) {
        if (headIndex == -1) {
          headIndex = i;
        }
        else {
          final GraphNode commitEntry = (GraphNode)nodes.getCommit(i);
          if (commitEntry != null && commitEntry.isHead()) {
            headIndex = i;
          }
        }

        rootQueue.add(i);
      }
    }

    // Finding no childless commit is only expected for an empty topology, which the check asserts.
    if (headIndex == -1) {
      Check.check(nodes.size() == 0);
      return Collections.emptyList();
    }
    else {
      rootQueue.remove(Integer.valueOf(headIndex));
      branchQueue.add(headIndex);

      final AncestorCache ancestorCache = new AncestorCache();
      final Set<Integer> finishedInBranchQueue = new HashSet<>();
      final Set<Integer> processed = new HashSet<>();
      final List<Integer> result = new LinkedList<>();
      // Priority: the front parked merge once takeUnvisited no longer holds for it, then
      // branchQueue, otherQueue and rootQueue. Only when all three are empty is a still-blocked
      // parked merge forced out, and returnToBranchQueue then skips the parking test.
      while (true) {
        Integer commitNode;
        boolean returnToBranchQueue = false;
        if (parentFirstQueue.size() > 0 && !takeUnvisited(parentFirstQueue.get(0), ancestorCache, finishedInBranchQueue, nodes)) {
          commitNode = parentFirstQueue.removeFirst();
          Check.check(finishedInBranchQueue.remove(commitNode));
        }
        else if (branchQueue.size() > 0) {
          commitNode = branchQueue.removeFirst();
        }
        else if (otherQueue.size() > 0) {
          commitNode = otherQueue.removeFirst();
        }
        else if (rootQueue.size() > 0) {
          commitNode = rootQueue.removeFirst();
        }
        else {
          if (parentFirstQueue.size() <= 0) {
            Check.check(result.size() == nodes.size());
            return nodes.toCommits(result);
          }

          commitNode = parentFirstQueue.removeFirst();
          returnToBranchQueue = true;
        }

        List<Integer> parents;
        // A merge that still has unvisited siblings under its non-first parents is parked at the
        // front of parentFirstQueue; the head is never parked.
        if (commitNode != headIndex && !returnToBranchQueue && takeUnvisited(commitNode, ancestorCache, finishedInBranchQueue, nodes)) {
          Check.check(finishedInBranchQueue.add(commitNode));
          parentFirstQueue.add(0, commitNode);
        }
        else if (!takeEarlierByTime(rootOrder, branchQueue, rootQueue, commitNode, nodes) && !takeBeforeFirstMerge(rootOrder, branchQueue, rootQueue, commitNode, headIndex, nodes)) {
          Check.check(processed.add(commitNode));
          result.add(commitNode);
          parents = nodes.getParentList(commitNode);
          // A single parent goes to the front of branchQueue when released, so linear history is
          // walked depth first.
          if (parents.size() == 1) {
            relinkParent(commitNode, parents.get(0), branchQueue, nodes);
          }
          else if (parents.size() >= 2) {
            // primaryParentsFirst continues with the first parent on branchQueue and sends the
            // rest to otherQueue. The other orders continue with the second parent and push the
            // first parent last, so it sits at the front of otherQueue.
            if (primaryParentsFirst) {
              relinkParent(commitNode, parents.get(0), branchQueue, nodes);

              for (int k = 1; k < parents.size(); k++) {
                relinkParent(commitNode, parents.get(k), otherQueue, nodes);
              }
            }
            else {
              relinkParent(commitNode, parents.get(1), branchQueue, nodes);

              for (int k = 2; k < parents.size(); k++) {
                relinkParent(commitNode, parents.get(k), otherQueue, nodes);
              }

              relinkParent(commitNode, parents.get(0), otherQueue, nodes);
            }
          }
        }
      }
    }
  }

  public GraphSorter(@NotNull SortOrder sortOrder, @NotNull RootOrder rootOrder) {
    this.sortOrder = sortOrder;
    this.rootOrder = rootOrder;
  }

  @NotNull
  public SortOrder getSortOrder() {
    return this.sortOrder;
  }

  /**
   * For byTime and byTimeAndMerge, pulls roots with an index below commitNode off the front of
   * rootQueue and schedules them ahead of it. E.g. rootQueue [2, 9] and commitNode 5 give
   * branchQueue [2, 5, ...] and rootQueue [9], and the method returns true so the caller does not
   * emit 5 yet.
   */
  private static boolean takeEarlierByTime(RootOrder rootOrder, LinkedList<Integer> branchQueue, LinkedList<Integer> rootQueue, Integer commitNode, @NotNull CommitTopology nodes) {
    if ((rootOrder == RootOrder.byTime || rootOrder == RootOrder.byTimeAndMerge) && !rootQueue.isEmpty()) {
      boolean considerBugnetParents = rootOrder == RootOrder.byTimeAndMerge;
      List<Integer> toAdd = new ArrayList<>();

      // With byTimeAndMerge the pull also requires the commit to exist and getParentIndex not to
      // be 1; that part depends only on commitNode.
      while(rootQueue.size() > 0 && rootQueue.getFirst() < commitNode && (!considerBugnetParents || nodes.getCommit(commitNode) != null && nodes.getParentIndex(commitNode) != 1)) {
        toAdd.add(rootQueue.removeFirst());
      }

      if (toAdd.isEmpty()) {
        return false;
      }
      else {
        branchQueue.add(0, commitNode);
        branchQueue.addAll(0, toAdd);
        rootQueue.removeAll(toAdd);
        return true;
      }
    }
    else {
      return false;
    }
  }

  // Moves all pending roots in front of the commit when it is a merge reached from the head.
  private static boolean takeBeforeFirstMerge(RootOrder rootOrder, LinkedList<Integer> branchQueue, LinkedList<Integer> rootQueue, Integer commitNode, Integer headIndex, @NotNull CommitTopology nodes) {
    if (rootOrder == RootOrder.beforeFirstMerge && !rootQueue.isEmpty()) {
      // Fires for any non-head commit whose getParentIndex is at least 2, or for a parent of the
      // head when the head's getParentIndex is at least 2.
      if (nodes.getParentIndex(commitNode) >= 2 && !Objects.equals(commitNode, headIndex)
        || nodes.getParentIndex(headIndex) >= 2 && nodes.getParentList(headIndex).contains(commitNode)) {
        branchQueue.add(0, commitNode);
        branchQueue.addAll(0, rootQueue);
        rootQueue.clear();
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * A merge must wait when some non-first parent has another child that is not already parked and
   * is not reached from the first parent by a single-parent chain. Commits with getParentIndex
   * below 2 never wait.
   */
  private static boolean takeUnvisited(Integer commit1, AncestorCache ancestorCache, Set<Integer> finishedInBranchQueue, @NotNull CommitTopology nodes) {
    if (nodes.getParentIndex(commit1) < 2) {
      return false;
    }
    else {
      List<Integer> parents = nodes.getParentList(commit1);
      Integer parent1 = parents.get(0);

      for (int i = 1; i < parents.size(); i++) {
        List<Integer> children = nodes.getChildList(parents.get(i));
        Check.check(children.contains(commit1));
        if (children.size() >= 2) {
          for (Integer child : children) {
            if (!Objects.equals(child, commit1) && !finishedInBranchQueue.contains(child) && !ancestorCache.isAncestor(parent1, child, nodes)) {
              return true;
            }
          }
        }
      }

      return false;
    }
  }

  /**
   * Drops commit1 from parent1's children and queues parent1 at the front of the queue passed in
   * (branchQueue or otherQueue) only once getChildIndex reaches zero, so a parent follows all of
   * its children.
   */
  private static void relinkParent(Integer commit1, Integer parent1, LinkedList<Integer> branchQueue, @NotNull CommitTopology nodes) {
    nodes.removeChild(parent1, commit1);
    if (nodes.getChildIndex(parent1) == 0) {
      branchQueue.add(0, parent1);
    }
  }

}
