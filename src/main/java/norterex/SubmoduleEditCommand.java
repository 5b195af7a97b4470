/*
 * Applies only where a repository state is present and its working directory holds .gitmodules as
 * a regular file; it then asks the system to open that file and shows an error dialog when no
 * program can.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the repository's .gitmodules, where its submodules are set up, with the program the system has for it.
 */
final class SubmoduleEditCommand extends ConfirmAction {
    SubmoduleEditCommand(@NotNull ServiceContext context, @NotNull LabelProvider labels, @NotNull CommitDialogHelper dialogs) {
        super(context);
    }

    @NotNull
    private static Path modulesFile(@NotNull RepoState state) {
        return state.getDirectory().resolve(".gitmodules");
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        return request.getState() != null && Files.isRegularFile(modulesFile(request.getState()));
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        // perform needs a non-null state, which accepts also requires; Check.notNull fails
        // otherwise.
        Path file = modulesFile(Check.notNull(request.getState()));
        // Program.launch returns false when the system has no program for the file.
        if (!Program.launch(file.toString())) {
            MessageDialogs.showError("Edit Submodules", "Open failed", "No program could open '" + file + "'.", this.context.getDialogOwner());
        }
    }
}
