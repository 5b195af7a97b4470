/*
 * Opens commits from a repo through a CommitsAction built with the same handler and service
 * context. For an open, unbroken repo it decides availability and opens the commits itself; for a
 * closed or broken repo both checks fall back to the base class.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

final class CommitSelectAction extends BaseSelectAction {
  private final ServiceContext source;
  private final ExternalToolLauncher handler;

  public static BaseSelectAction create(Repo repo, ServiceContext source, ExternalToolLauncher handler) {
    CommitsAction action = new CommitsAction(handler, source);
    return new CommitSelectAction(repo, action, source, handler);
  }

  private CommitSelectAction(Repo repo, CommitsAction action, ServiceContext source, ExternalToolLauncher handler) {
    super(action, repo, false);
    this.source = source;
    this.handler = handler;
    this.init();
  }

  @Override
  protected boolean acceptsTarget(@NotNull Repo repo) {
    // A closed or broken repo gets the base rule. Otherwise the repo must be loaded, and then it
    // is accepted if the snapshot has a source or at least one item is selected.
    if (!repo.isOpen() || repo.isBroken()) {
      return super.acceptsTarget(repo);
    } else if (!repo.isLoaded(true)) {
      return false;
    } else if (repo.getSnapshot().getSource() != null) {
      return true;
    } else {
      return repo.getSelectedItems().size() >= 1;
    }
  }

  @Override
  protected void applyTo(@NotNull Repo repo) {
    if (repo.isOpen() && !repo.isBroken()) {
      List<CommitId> commits = new ArrayList();
      // A snapshot source wins: only its single commit is opened, even when items are selected.
      CompositeSource g = repo.getSnapshot().getSource();
      if (g != null) {
        commits.add(g.getCommitId());
      } else {
        // Without a source, each selected item gives one commit id, kept in the stream's order.
        commits.addAll((Collection)repo.getSelectedItems().stream().map((i) -> {
          return i.getCommitId();
        }).collect(Collectors.toList()));
      }

      CommitsAction.open(CommitQuery.of(repo.getLocation().getRepoRef(), commits), this.handler, this.source);
    } else {
      super.applyTo(repo);
    }
  }
}
