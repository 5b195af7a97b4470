/*
 * For each tip, gathers the tip's refs that the group set matches on either its left or its right
 * side. It then walks from the tip's node and records each of those refs against every visited
 * commit that is in the requested set. A tip with no matching ref, or with no node in the walk, is
 * skipped.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Collects, for each of the given commits, the grouped refs (such as release tags) whose history takes it in.
 */
final class ReachabilityVisitor implements CommitGraph.WalkTask {
  @NotNull
  private final Set<CommitId> commitIds;
  @NotNull
  private final CommitRefs refs;
  @NotNull
  private final RefSet2 groups;
  @NotNull
  private final Set<CommitId> tips;
  @NotNull
  private final RefCollector collector;

  ReachabilityVisitor(@NotNull Set<CommitId> commitIds, @NotNull CommitRefs refs, @NotNull RefSet2 groups, @NotNull Set<CommitId> tips,
                      @NotNull RefCollector collector) {
    this.commitIds = commitIds;
    this.refs = refs;
    this.groups = groups;
    this.tips = tips;
    this.collector = collector;
  }

  @Override
  public void run(@NotNull GraphWalker walk) throws GitException {
    for (CommitId tip : tips) {
      final List<RefName> grouped = new ArrayList<>();
      for (RefName ref : refs.refsOf(tip)) {
        if (groups.findLeft(ref) != null || groups.findRight(ref) != null) {
          grouped.add(ref);
        }
      }
      final CommitNode start = walk.findNode(tip);
      if (grouped.isEmpty() || start == null) {
        continue;
      }
      // The callback returns true for every node; a commit reached from several tips is given to
      // the collector with the refs of each of those tips.
      walk.walkFrom(start, (node, depth, path) -> {
        if (commitIds.contains(node.getId())) {
          grouped.forEach(ref -> collector.add(node.getId(), ref));
        }
        return true;
      });
    }
  }
}
