/*
 * Confirmable action that skips the current patch of a rebase in progress. It applies only to
 * states of type `REBASE`. `perform` first validates the repository and its state, then opens a
 * confirmation dialog whose confirm action is a `SkipPatchRunner`. That runner asks the subclass's
 * `createProcess` for the operation and runs it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SkipPatchConfirm extends ConfirmAction {
  @NotNull
  private final String confirmId;
  private final String title;
  private final String message;
  private final String confirmLabel;

  public static SkipPatchConfirm createConfirm(ServiceContext context) {
    return new SkipPatchConfirmImpl("sgRebasingSkipConfirm",
      "Do you want to skip the current patch during the rebase?",
      RebaseTexts.skipDescription(), "Skip Patch", context);
  }

  SkipPatchConfirm(@NotNull String confirmId, String title, String message, String confirmLabel, ServiceContext context) {
    super(context);
    this.confirmId = confirmId;
    this.title = title;
    this.message = message;
    this.confirmLabel = confirmLabel;
  }

  @Override
  public boolean accepts(@NotNull ActionRequest request) {
    RepoState state = request.getState();
    // A request without a state is never accepted.
    if (state == null) return false;
    return state.getType() == RepoStateType.REBASE;
  }

  @Override
  public void perform(@NotNull ActionRequest request) {
    // `accepts` already required a non-null state; `Check.notNull` guards against calls that skip
    // it.
    RepoState state = Check.notNull(request.getState());
    ProgressMonitor pool = context.getDialogOwner();
    // Each validation failure stops the action before any dialog opens.
    if (!ConfirmAction.validateRepo(state, RebaseTexts.rebaseTitle(), pool)) {
      return;
    }
    if (!ConfirmAction.validateState(state, RebaseTexts.rebaseTitle(), pool)) {
      return;
    }
    TaskResult task = findCustomTask(state);
    if (task != null) {
      task.runInEdt(pool);
      return;
    }
    new ConfirmDialog(confirmId, RebaseTexts.rebaseTitle(), title, message,
      confirmLabel, false, pool).open(new SkipPatchRunner(this, state));
  }

  @NotNull
  protected abstract RebaseContinueBase createProcess(RepoState state);

  @Nullable
  private TaskResult findCustomTask(RepoState state) {
    return null;
  }
}
