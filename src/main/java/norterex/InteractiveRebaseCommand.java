/*
 * Offers an interactive rebase from the one selected commit: accepts enables it only for a
 * writable repository with no operation in progress, and perform reads the commit again, asks
 * whether the repository may change, then hands the rebase to the task runner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rebases the commits above the selected one interactively, with the git executable found on the PATH.
 */
final class InteractiveRebaseCommand extends ConfirmAction {
    private static final String TITLE = "Interactive Rebase";

    InteractiveRebaseCommand(@NotNull ServiceContext context) {
        super(context);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        final RepoState state = request.getState();
        return state != null && !state.isReadOnly() && !state.isOperationInProgress() && selectedCommit(request) != null;
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        final RepoState state = Check.notNull(request.getState());
        // The selected hash is read back through RepoJob; a null result stops the action before
        // anything is changed.
        final CommitId start = RepoJob.read(TITLE, state, context, git -> git.readCommit(Check.notNull(selectedCommit(request)).getHash()));
        if (start == null || !canChange(state, TITLE, context.getDialogOwner())) {
            return;
        }
        // Environment.current() is evaluated once, here; its getGitExecutable is then called
        // whenever the settings are asked for.
        final GitSettings gitSettings = Environment.current()::getGitExecutable;
        context.getTaskRunner().execute(InteractiveRebaseBase.create(state, start, context,
                new GitContext(ClientFlags.DEFAULT), gitSettings, context.getDialogOwner()), new TaskName(TITLE));
    }

    /**
     * The one commit selected where the action was chosen; null for none or several.
     */
    @Nullable
    static CommitId selectedCommit(@NotNull ActionRequest request) {
        final CommitSet commits = request.getCommits();
        // Anything but exactly one selected commit gives null, which also keeps accepts from
        // enabling the action.
        return commits != null && commits.getCommits().size() == 1 ? commits.getCommits().get(0) : null;
    }
}
