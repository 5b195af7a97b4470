/*
 * Exposes commit squashing as a commit action titled Squash Commits; both the applicability check
 * and the run are delegated to a SquashOperation built once in the constructor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class SquashCommitsAction extends CommitAction {
  private final SquashBase squashOperation;

  public SquashCommitsAction(@NotNull Repo repo, @NotNull ServiceContext serviceContext, @NotNull ActionProgress actionProgress, @NotNull OperationRunner operationRunner, @NotNull Preferences prefs) {
    super("Squash Commits", repo, serviceContext, operationRunner);

    // serviceContext serves both as the operation factory and as the context the operation later
    // uses for the repository manager and progress monitor; the boolean flag is passed as true.
    this.squashOperation = new SquashOperation(this, serviceContext, actionProgress, new SquashOptions(serviceContext), serviceContext.getHelpProvider(), prefs, true, serviceContext);
  }

  @Override
  protected boolean canRun(@NotNull CommitSelection selection) {
    // The squash operation alone decides whether the selection can be squashed.
    return this.squashOperation.isApplicable(selection);
  }

  @Override
  protected void run(@NotNull CommitSelection selection) {
    this.squashOperation.execute(selection);
  }
}
