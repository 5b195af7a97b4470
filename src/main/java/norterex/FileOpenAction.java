/*
 * Action that shows an unfiltered SWT open dialog, titled with the action's title, and passes the
 * chosen file to the opener.
 */
package norterex;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Asks the user for a file and opens it from the Log window.
 */
final class FileOpenAction extends CheckableAction {
    @NotNull
    private final FileOpener opener;
    @NotNull
    private final ProgressMonitor monitor;

    FileOpenAction(@NotNull FileOpener opener, @NotNull ProgressMonitor monitor) {
        super("Open File...");
        this.opener = opener;
        this.monitor = monitor;
    }

    @Override
    protected void execute() {
        Shell shell = this.monitor.getShell();
        // Without a shell there is nothing to parent the dialog to, so the action does nothing.
        if (shell == null) {
            return;
        }
        FileDialog dialog = new FileDialog(shell, SWT.OPEN);
        dialog.setText(getTitle());
        String file = dialog.open();
        // Null means the user cancelled, and then the opener is not called.
        if (file != null) {
            this.opener.open(Path.of(file));
        }
    }
}
