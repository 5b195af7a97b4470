/*
 * Asks for a target folder, then copies each selected file from the working tree to the same
 * relative path under that folder. The user is told about the first copy that fails, and the
 * export stops there.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the files selected in the Log window, as they are in the working tree, into a folder the user chooses,
 * keeping their paths below the working tree.
 */
final class SelectionExportAction extends SelectionFileAction {
    @NotNull
    private final Repo repo;

    SelectionExportAction(@NotNull Repo repo, @NotNull SelectionChecker selection) {
        super(repo, selection, "Export Files...");
        this.repo = repo;
        updateState();
    }

    @Override
    protected void runOn(@NotNull Path root, @NotNull List<String> paths) {
        Shell shell = this.repo.getOwner().getShell();
        // Without a window shell, the dialog is parented to whichever shell is active.
        DirectoryDialog dialog = new DirectoryDialog(shell != null ? shell : Display.getDefault().getActiveShell());
        dialog.setText(getTitle());
        String target = dialog.open();
        // A null result means the user cancelled the dialog.
        if (target == null) {
            return;
        }
        for (String path : paths) {
            Path destination = Paths.get(target).resolve(path);
            try {
                // Missing folders are created first: "src/a/B.java" under the target needs the
                // target's src/a.
                Files.createDirectories(destination.getParent());
                // An existing file at the destination is overwritten.
                Files.copy(root.resolve(path), destination, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                MessageDialogs.showError(getTitle(), "Failed to export '" + path + "'", String.valueOf(e.getMessage()), this.repo.getOwner());
                // Export stops at the first failure; files copied before it stay in the target
                // folder.
                return;
            }
        }
    }
}
