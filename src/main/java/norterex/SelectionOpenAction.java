/*
 * Launches each selected path, resolved against its repository root, with the program the desktop
 * associates with it, and shows one error dialog per path that no program accepts. The action is
 * enabled only while the inherited rule allows it and the status supplier reports true.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the files selected in the Log window with the programs the system associates with them; offered while the
 * window's status is shown.
 */
final class SelectionOpenAction extends SelectionFileAction {
    @NotNull
    private final Repo repo;
    @NotNull
    private final BooleanSupplier statusShown;

    SelectionOpenAction(@NotNull Repo repo, @NotNull SelectionChecker selection, @NotNull RepositoryTab tab, @NotNull Target target, @NotNull BooleanSupplier statusShown) {
        super(repo, selection, "Open");
        this.repo = repo;
        this.statusShown = statusShown;
        // updateState comes last so that isEnabledFor already sees statusShown when it is first
        // consulted.
        updateState();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        // The supplier is asked on every check, so the enablement follows the status view live
        // rather than a stored flag.
        return super.isEnabledFor(repo) && this.statusShown.getAsBoolean();
    }

    @Override
    protected void runOn(@NotNull Path root, @NotNull List<String> paths) {
        for (String path : paths) {
            // Program.launch returns false when no association opens the file; the loop goes on,
            // so the other selected files are still opened.
            if (!Program.launch(root.resolve(path).toString())) {
                MessageDialogs.showError(getTitle(), "Open failed", "No program could open '" + path + "'.", this.repo.getOwner());
            }
        }
    }
}
