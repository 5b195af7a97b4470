/*
 * Opens a conflict solver for each file of a request, in order, once the request is accepted.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the conflict solver, or the external one the settings choose, on each selected conflicted file.
 */
class ConflictSolverCommand extends ConfirmAction {
    ConflictSolverCommand(@NotNull ServiceContext context) {
        super(context);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        final RepoState state = request.getState();
        // A null state is rejected before its read-only and in-progress checks are reached.
        return state != null && !state.isReadOnly() && !request.getFiles().isEmpty() && state.isOperationInProgress();
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        for (FileChange change : request.getFiles()) {
            // open reports its own errors, so a file that fails does not stop the rest.
            ConflictSolverAction.open(context, new RepoRef(Check.notNull(request.getState()).getDirectory(), UrlFactory.of(change.getCurrent().getPath().getPath())));
        }
    }
}
