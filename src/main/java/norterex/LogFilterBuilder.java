package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * What the Log says about a rebase in progress: the branch rebased and the commit it goes onto, with the number of
 * commits the rebase has put onto it so far.
 */
final class LogFilterBuilder {
  @NotNull
  private final String title;

  private LogFilterBuilder(@NotNull String title) {
    this.title = title;
  }

  @NotNull
  static LogFilterBuilder create(@NotNull PathResolution resolution, @NotNull CommitGraph graph, @NotNull GitRepository2 repository) throws GitException {
    final CommitId onto = resolution.getOnto();
    final CommitId head = repository.getHead();
    int done = 0;
    if (head != null) {
      done = graph.walkFrom(Collections.singleton(head), (node, walk) -> !node.getId().equals(onto)) - 1;
    }
    final String branch = resolution.getBranch();
    return new LogFilterBuilder("rebasing " + (branch != null ? RefName.of(branch).getShortName() + " " : "") + "onto " + onto.getHash().substring(0, 7)
        + (done > 0 ? " (" + done + " done)" : ""));
  }

  @NotNull
  String getTitle() {
    return title;
  }
}
