/*
 * A checkable toggle on the selected files. Each run either closes the open watch or starts one on
 * the selection's paths, and then sets the checked state from whether a watch is held; release
 * closes any watch still held.
 */
package norterex;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches the files selected in the Log window, so that the window refreshes when one of them changes; choosing
 * the checked action again stops watching.
 */
final class WatchSelectionAction extends SelectionFileAction {
    @NotNull
    private final FileWatcher watcher;
    @NotNull
    private final ProgressMonitor monitor;
    @Nullable
    private Closeable watch;

    WatchSelectionAction(@NotNull Repo repo, @NotNull SelectionChecker selection, @NotNull FileWatcher watcher, @NotNull ProgressMonitor monitor) {
        super(repo, selection, "Watch");
        this.watcher = watcher;
        this.monitor = monitor;
        // The action must be checkable before updateState runs, so the first state shown is
        // already a checkbox.
        setCheckable(true);
        updateState();
    }

    @Override
    protected void runOn(@NotNull Path root, @NotNull List<String> paths) {
        try {
            if (this.watch != null) {
                this.watch.close();
                this.watch = null;
            } else {
                this.watch = this.watcher.watch(root, paths);
            }
        } catch (IOException e) {
            MessageDialogs.showError(getTitle(), "Failed to watch the files", String.valueOf(e.getMessage()), this.monitor);
        }
        // This runs on every path, failures included, so the check mark follows the watch field.
        // If starting fails, the field stays null and the action is unchecked; if closing fails,
        // the old watch is kept and it stays checked.
        setChecked(this.watch != null);
    }

    @Override
    public void release() {
        super.release();
        if (this.watch != null) {
            try {
                // Close errors are dropped and the field is cleared anyway, so releasing never
                // throws and never holds on to the watch.
                this.watch.close();
            } catch (IOException ignored) {
            }
            this.watch = null;
        }
    }
}
