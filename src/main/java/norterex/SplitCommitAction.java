/*
 * Exposes the modify-or-split commit operation as a commit action: both whether it can run and the
 * work itself are delegated to a SplitCommitOperation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SplitCommitAction extends CommitAction {
  private final SplitCommitOperation logHandler;

  public SplitCommitAction(@NotNull Repo repo, @NotNull OperationRunner operationRunner, @NotNull ServiceContext serviceContext) {
    super(RebaseTexts.modifyOrSplitCommitTitle(), repo, serviceContext, operationRunner);

    // Built once per action and reused for every check and run.
    this.logHandler = new SplitCommitOperation(serviceContext, "action.splitCommit.log");
  }

  @Override
  protected boolean canRun(@NotNull CommitSelection selection) {
    return this.logHandler.isApplicable(selection);
  }

  @Override
  protected void run(@NotNull CommitSelection selection) {
    this.logHandler.execute(selection);
  }
}
