/*
 * Always-enabled, auto-selecting action that, when run on a repo, selects that repo's ref on the
 * main target if a state is found, and otherwise just selects the main target.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class BranchSelectAction extends SelectAction<Repo> {
  private final ResultSink sink;

  public BranchSelectAction(Repo repo, ResultSink sink) {
    super(repo);
    this.sink = sink;
    this.updateState();
  }

  protected boolean isEnabledFor(@NotNull Repo repo) {
    return true;
  }

  @Override
  protected boolean isAutoSelect() {
    return true;
  }

  protected void runOnObject(@NotNull Repo repo) {
    // With false, findState may give null; the else branch covers that case.
    RepoState state = repo.findState(false);
    if (state != null) {
      this.sink.select(state.getRepoRef(), Target.main);
    } else {
      this.sink.selectTarget(Target.main, true);
    }

  }
}
