/*
 * Refused when the state is missing or read-only. During a rebase it is enabled only if one of the
 * follow-up actions is enabled. Otherwise it needs a selected commit and a current ref, and runs
 * git.rebase onto that commit as a repository job once checkNoOperation passes.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Rebase button of a Log window: while a rebase is in progress it runs the first enabled of its follow-up
 * actions (continue, skip, abort, the list of commits left), else it rebases the current branch onto the selected commit.
 */
final class RebaseMenuCommand extends ConfirmAction {
    @NotNull
    private final List<CheckableAction> rebaseActions;

    RebaseMenuCommand(@NotNull ServiceContext context, @NotNull CheckableAction changelistAction, @NotNull CheckableAction continueAction,
                      @NotNull CheckableAction abortAction, @NotNull CheckableAction skipAction, @NotNull LogViewInfo viewInfo) {
        super(context);
        this.rebaseActions = List.of(continueAction, skipAction, abortAction, changelistAction);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        final RepoState state = request.getState();
        if (state == null || state.isReadOnly()) {
            return false;
        }
        if (state.getType() == RepoStateType.REBASE) {
            return firstEnabled() != null;
        }
        return InteractiveRebaseCommand.selectedCommit(request) != null && state.getCurrentRef() != null;
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        final RepoState state = Check.notNull(request.getState());
        if (state.getType() == RepoStateType.REBASE) {
            final CheckableAction action = firstEnabled();
            // When no action is enabled by the time of the call, nothing happens.
            if (action != null) {
                action.invoke();
            }
            return;
        }
        if (!RepositoryJobAction.checkNoOperation(context, "Rebase", state)) {
            return;
        }
        final CommitId onto = Check.notNull(InteractiveRebaseCommand.selectedCommit(request));
        RepoJob.start("Rebase", state, context, (git, reporter, clientFlags) -> git.rebase(onto, new OutputHandler(reporter), reporter));
    }

    @Nullable
    private CheckableAction firstEnabled() {
        for (CheckableAction action : rebaseActions) {
            if (action.isEnabled()) {
                return action;
            }
        }
        return null;
    }
}
