/*
 * Unit checks for graph helpers built from hand-made GraphNode objects: CommitTopology's index
 * mapping and child lists, RebaseSelection in head and range mode, GitFlowPriorityCalculator's
 * branch priorities and CommitEntry's state checks. Nodes get unique ids from a static counter.
 * The m and f fields are fresh per test instance, and context links them into a small history with
 * HEAD at m3 before wrapping them in a GraphContext.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class B15GraphRulesTest {

  /**
   * Static and never reset, so ids stay distinct across all tests in the run.
   */
  private static int counter;

  private static GraphNode node(int position, int depth) {
    // Zero-padded to 40 hex digits; for example, counter 26 gives 38 zeros then "1a".
    final GraphNode node = new GraphNode(CacheIds.parse(String.format("%040x", ++counter)));
    node.position = position;
    node.depth = depth;
    return node;
  }

  @Test
  void topologyMapsParentIndicesAndTracksChildren() {
    final GraphNode merge = node(10, 0);
    final GraphNode first = node(11, 1);
    final GraphNode second = node(12, 1);
    merge.linkParent(first);
    merge.linkParent(second);
    final CommitIndexMap map = new CommitIndexMap();
    // Maps graph position 10 to topology index 2.
    map.put(10, 2, true);
    // Index 1 also gets parent positions 12 and 99; 99 has no entry, so only index 0 survives in
    // its parent list.
    map.put(11, 1, true, 12, 99);
    map.put(12, 0, true);

    final CommitTopology topology = CommitTopology.build(Arrays.asList(merge, first, second), map);

    assertEquals(3, topology.size());
    assertEquals(merge, topology.getCommit(2));
    // The merge's parents, at positions 11 and 12, become indices 1 and 0 in link order.
    assertEquals(Arrays.asList(1, 0), topology.getParentList(2));
    // getParentIndex here equals the parent count: 2 for the merge, 0 for index 0, which has none.
    assertEquals(2, topology.getParentIndex(2));
    assertEquals(List.of(0), topology.getParentList(1), "indices outside the map are dropped");
    assertEquals(0, topology.getParentIndex(0));

    // Children stay in insertion order; getChildIndex counts those left after removals.
    topology.addChild(0, 1);
    topology.addChild(0, 2);
    assertEquals(Arrays.asList(1, 2), topology.getChildList(0));
    topology.removeChild(0, 1);
    assertEquals(List.of(2), topology.getChildList(0));
    assertEquals(1, topology.getChildIndex(0));
    topology.removeChild(0, 2);
    assertEquals(0, topology.getChildIndex(0));
    // Indices map back to nodes: 0 is second, 2 is merge.
    assertEquals(Arrays.asList(second, merge), topology.toCommits(Arrays.asList(0, 2)));
  }

  // m1 <- m2 <- m3 (HEAD), and f1 <- f2 branching off m1
  private final GraphNode m1 = node(0, 3);
  private final GraphNode m2 = node(1, 2);
  private final GraphNode m3 = node(2, 1);
  private final GraphNode f1 = node(3, 2);
  private final GraphNode f2 = node(4, 1);

  private GraphContext context() {
    // Linking happens here rather than in the field initializers; each test that needs the history
    // calls context once.
    m2.linkParent(m1);
    m3.linkParent(m2);
    f1.linkParent(m1);
    f2.linkParent(f1);
    // HEAD is given as m3's commit id; the node list puts the head line first.
    return new GraphContext(new CommitIdSource(m3.getCommitId()), Arrays.asList(m3, m2, f2, f1, m1));
  }

  @Test
  void headRebaseMovesHeadCommitsOntoPickedCommit() {
    final RebaseSelection selection = new RebaseSelection(true);
    selection.setContext(context());
    // f2 lies off HEAD's history, while m2 lies on it.
    assertTrue(selection.isRebasable(f2));
    assertFalse(selection.isRebasable(m2));

    selection.setCommits(List.of(f2));
    // update recomputes target, selection and message from the picked commits.
    selection.update();
    assertFalse(selection.hasError());
    // A success status is delivered through getErrorMessage while hasError is false.
    assertEquals("2 commits selected for rebase.", selection.getErrorMessage());
    assertEquals(f2.getCommitId(), ((CommitIdSource) selection.getRebaseTarget()).getId());
    // Head mode selects the commits reachable from HEAD but not from the target: m2 and m3, not
    // the shared m1.
    assertTrue(selection.isSelected(m2) && selection.isSelected(m3) && !selection.isSelected(m1));

    selection.setCommits(List.of(m2));
    selection.update();
    assertTrue(selection.hasError());
    assertEquals("Can't rebase HEAD to HEAD or an ancestor commit. Please select a different commit.", selection.getErrorMessage());

    selection.setCommits(List.of());
    selection.update();
    assertTrue(selection.hasError());
    // An empty pick counts as an error but carries no message.
    assertNull(selection.getErrorMessage());
  }

  @Test
  void rangeRebaseTakesShallowerPickAsBaseAndFirstParentOfEnd() {
    final RebaseSelection selection = new RebaseSelection(false);
    selection.setContext(context());

    selection.setCommits(List.of(f1, f2));
    selection.update();
    assertFalse(selection.hasError());
    // With two picks, the target is the end f2 and the base is m1, the parent of the start f1.
    assertEquals(f2.getCommitId(), ((CommitIdSource) selection.getRebaseTarget()).getId());
    assertEquals(m1.getCommitId(), selection.getRangeBase());
    assertEquals("2 commits selected for rebase.", selection.getErrorMessage());
    assertTrue(selection.isSelected(f1) && selection.isSelected(f2) && !selection.isSelected(m1));

    selection.setCommits(List.of(f2));
    selection.update();
    assertEquals("2 commits selected for rebase.", selection.getErrorMessage());
    // A single pick gives no range base, though f1 and f2 still count.
    assertNull(selection.getRangeBase());

    selection.setCommits(List.of(m2));
    selection.update();
    assertTrue(selection.hasError());
    // m2 lies on HEAD's history.
    assertEquals("The selected commit is not rebasable.", selection.getErrorMessage());

    selection.setCommits(List.of(m1, f1, f2));
    selection.update();
    // Three picks exceed the allowed one or two.
    assertEquals("Select either one commit (single or range start) or two commits (range start and end).", selection.getErrorMessage());
  }

  @Test
  void nothingToRebaseWhenHeadReachesEverything() {
    m2.linkParent(m1);
    final RebaseSelection selection = new RebaseSelection(true);
    // HEAD m2 already reaches m1, so no commits remain to move.
    selection.setContext(new GraphContext(new CommitIdSource(m2.getCommitId()), Arrays.asList(m2, m1)));
    selection.setCommits(List.of(m1));
    selection.update();
    assertTrue(selection.hasError());
    assertEquals("Nothing to rebase found in this branch, please select a different one.", selection.getErrorMessage());
  }

  @Test
  void gitFlowPriorityFollowsBranchOrder() {
    // Stub that accepts every node and gives -1 for both priorities.
    final NodeProperties<GraphNode> root = new NodeProperties<>() {
      @Override
      public boolean accepts(GraphNode node) {
        return true;
      }

      @Override
      public Integer getPriority(GraphNode node) {
        return -1;
      }

      @Override
      public Integer getSecondaryPriority(GraphNode node) {
        return -1;
      }
    };
    final GitFlowPriorityCalculator calculator = new GitFlowPriorityCalculator(root, new GitFlowConfig("master", "develop", "feature/", "release/", "hotfix/", "support/"));
    final GraphNode node = node(0, 0);
    // A node with no refs gives null.
    assertNull(calculator.getPriority(node));

    node.refs.add(new RefEntry(RefName.of("refs/heads/master")));
    node.refs.add(new RefEntry(RefName.of("refs/remotes/origin/feature/x")));
    // A local master branch plus a remote feature branch gives 1.
    assertEquals(1, calculator.getPriority(node));

    final GraphNode other = node(1, 0);
    other.refs.add(new RefEntry(RefName.of("refs/tags/feature/x")));
    other.refs.add(new RefEntry(RefName.of("refs/remotes/origin/develop")));
    // A tag named like a feature branch plus a remote develop branch gives 0.
    assertEquals(0, calculator.getPriority(other));

    final GraphNode plain = node(2, 0);
    plain.refs.add(new RefEntry(RefName.of("refs/heads/topic")));
    // A branch outside the configured names gives null for both priorities, yet the node is still
    // accepted.
    assertNull(calculator.getPriority(plain));
    assertNull(calculator.getSecondaryPriority(plain));
    assertTrue(calculator.accepts(plain));
  }

  @Test
  void commitEntryNeedsARecordAndTellsMainLineAndOnlyChild() {
    final GraphNode parent = node(0, 1);
    final GraphNode child = node(1, 0);
    child.linkParent(parent);
    // CommitEntry refuses a node whose ref is still null.
    assertThrows(IllegalStateException.class, () -> new CommitEntry(child, null));
    for (GraphNode node : List.of(parent, child)) {
      node.ref = new CommitInfo(node.getCommitId().getHash(), "subject", List.of(), null, null, null, null);
    }
    final CommitEntry childEntry = new CommitEntry(child, null);
    final CommitEntry parentEntry = new CommitEntry(parent, null);
    // The child's only parent is parent, not the reverse.
    assertTrue(childEntry.isOnlyChildOf(parentEntry));
    assertFalse(parentEntry.isOnlyChildOf(childEntry));
    // The entry counts as main line only when rewriteStatus is OK; the default and NOT_MAIN_LINE
    // both give false, and only NOT_MAIN_LINE has a label.
    assertFalse(childEntry.isOnMainLine());
    assertNull(childEntry.getStateLabel());
    child.rewriteStatus = RewriteStatus.NOT_MAIN_LINE;
    assertFalse(childEntry.isOnMainLine());
    assertEquals("Not part of your head's primary-parent history", childEntry.getStateLabel());
    child.rewriteStatus = RewriteStatus.OK;
    assertTrue(childEntry.isOnMainLine());
    // getCommit returns the node's own CommitInfo instance.
    assertSame(child.ref, childEntry.getCommit());
  }
}
