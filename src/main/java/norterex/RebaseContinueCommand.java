/*
 * Builds an abort task or a continue task for the repository's rebase and hands it to the task
 * runner, titled after that choice. The continue task is built with proceed set to true, so it
 * goes on with the rebase unless its monitor reports cancellation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Continues the rebase in progress, or aborts it.
 */
final class RebaseContinueCommand extends ConfirmAction {
    private final boolean abort;

    RebaseContinueCommand(boolean abort, @Nullable CompareCommand compareCommand, @NotNull ServiceContext context, @NotNull LogPanelOwner logView) {
        super(context);
        this.abort = abort;
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        final RepoState state = request.getState();
        return state != null && state.getType() == RepoStateType.REBASE;
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        final RepoState state = Check.notNull(request.getState());
        final String title = abort ? "Abort Rebase" : "Continue Rebase";
        // When canChange refuses the change, no task is created or run.
        if (!canChange(state, title, context.getDialogOwner())) {
            return;
        }
        final RebaseContinueBase task = abort
                ? new RebaseAbortOperation(state, context)
                : new RebaseContinueOperation(state, true, context, state.getRepoRef(), state.getEnvironment(), context.getDialogOwner());
        context.getTaskRunner().execute(task, new TaskName(title));
    }
}
