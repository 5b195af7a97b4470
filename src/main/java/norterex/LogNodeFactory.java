package norterex;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the nodes of a Log window's graph: it knows the refs the graph starts from and gives the filter
 * that starts the graph at their commits, or at HEAD where none of them is loaded.
 */
final class LogNodeFactory implements NodeCacheView {
  private final boolean headOnly;
  private final boolean showRefs;
  private final Set<Object> roots = new LinkedHashSet<>();

  LogNodeFactory(@NotNull EventBus eventBus, boolean headOnly, @NotNull LogMode mode, @NotNull RepoStateFilter filterState, boolean showRefs) {
    this.headOnly = headOnly;
    this.showRefs = showRefs;
  }

  /**
   * The names of the refs the graph starts from.
   */
  @NotNull
  public Set<Object> getRoots() {
    return roots;
  }

  /**
   * Starts the graph from the refs the state read, or only from the branch checked out where the graph shows HEAD only.
   */
  public void initialize(@NotNull LogState state, @Nullable RefName current) {
    roots.clear();
    if (!headOnly) {
      roots.addAll(state.getBranchState().refCommits().keySet());
    } else if (current != null) {
      roots.add(current);
    }
  }

  @NotNull
  public GraphRoots createFilter(@NotNull LogState state) {
    final Set<CommitId> commits = new LinkedHashSet<>();
    if (!headOnly) {
      final Map<RefName, CommitId> refCommits = state.getBranchState().refCommits();
      for (Object root : roots) {
        final CommitId commit = refCommits.get(root);
        if (commit != null) {
          commits.add(commit);
        }
      }
    }
    final CommitId head = state.getHeadCommit();
    if (commits.isEmpty() && head != null) {
      commits.add(head);
    }
    return new GraphRoots(commits, Collections.emptySet(), showRefs ? roots : Collections.emptySet());
  }

  /**
   * Resolves a commit to itself where the state's graph holds it.
   */
  @Override
  @NotNull
  public CommitResolver getResolver(@NotNull LogState context) {
    return ref -> {
      final LogResult graph = context.getGraph();
      final CommitId commitId = ref.getCommitId();
      if (graph == null) {
        return null;
      }
      for (GraphNode node : graph.getNodes()) {
        if (commitId.equals(node.getCommitId())) {
          return commitId;
        }
      }
      return null;
    };
  }
}
