/*
 * Checkable action whose toggle looks up the repo state and selects its repo ref on the log
 * target.
 */
package norterex;

final class RefreshTask extends CheckableAction {
  private final Repo repo;
  private final ResultSink sink;

  public RefreshTask(Repo repo, ResultSink sink) {
    this.repo = repo;
    this.sink = sink;
  }

  @Override
  protected void onToggle() {
    RepoState state = this.repo.getState(false);
    this.sink.select(state.getRepoRef(), Target.log);
  }
}
