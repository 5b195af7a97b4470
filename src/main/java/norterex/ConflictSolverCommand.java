package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens git's configured merge tool on the selected conflicted files.
 */
class ConflictSolverCommand extends ConfirmAction {
    ConflictSolverCommand(@NotNull ServiceContext context) {
        super(context);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        final RepoState state = request.getState();
        return state != null && !state.isReadOnly() && !request.getFiles().isEmpty() && state.isOperationInProgress();
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        final RepoState state = Check.notNull(request.getState());
        final Path root = state.getDirectory();
        final List<String> command = new ArrayList<>(List.of("git", "mergetool", "--no-prompt", "--"));
        for (FileChange change : request.getFiles()) {
            command.add(change.getCurrent().getPath().getPath());
        }
        try {
            context.getProcessLauncher().launch(command, root);
        }
        catch (IOException e) {
            MessageDialogs.showError("Conflict Solver", "The merge tool could not be started", String.valueOf(e.getMessage()), context.getDialogOwner());
        }
    }
}
