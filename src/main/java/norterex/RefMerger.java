/*
 * For each commit that refs point at, walks the graph from that tip and records the tip's refs
 * against each given commit the walk visits. The result maps every given commit that some walk
 * reached to the refs of the tips whose walks reached it.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the refs whose history takes in each of the given commits.
 */
final class RefMerger {
  private RefMerger() {
  }

  @NotNull
  static CommitRefs merge(@NotNull Set<CommitId> commitIds, @NotNull CommitRefs refs, @NotNull CommitGraph graph) throws GitException {
    final CommitRefs result = CommitRefs.create();
    for (CommitId tip : refs.commitIds()) {
      final Set<RefName> tipRefs = refs.refsOf(tip);
      graph.walk(Collections.singleton(tip), (node, walk) -> {
        if (commitIds.contains(node.getId())) {
          for (RefName ref : tipRefs) {
            result.add(node.getId(), ref);
          }
        }
        // Returning true keeps each walk going past a match, so further given commits along it are
        // found too.
        return true;
      });
    }
    return result;
  }
}
