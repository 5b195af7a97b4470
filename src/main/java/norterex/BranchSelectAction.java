package norterex;

import org.jetbrains.annotations.NotNull;

final class BranchSelectAction extends SelectAction {
  private final ResultSink sink;

  public BranchSelectAction(Repo repo, ResultSink sink) {
    super(repo);
    this.sink = sink;
    this.init();
  }

  protected boolean isAllowed(@NotNull Repo repo) {
    return true;
  }

  @Override
  protected boolean isAutoSelect() {
    return true;
  }

  protected void activate(@NotNull Repo repo) {
    RepoState state = repo.findState(false);
    if (state != null) {
      this.sink.select(state.getRepoRef(), Target.main);
    } else {
      this.sink.selectTarget(Target.main, true);
    }

  }
}
