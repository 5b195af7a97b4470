package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows for each line of the first file selected in the Log window the commit and author that last changed it.
 */
final class SelectionBlameAction extends SelectionFileAction {
    @NotNull
    private final ProgressMonitor monitor;

    SelectionBlameAction(@NotNull Repo repo, @NotNull SelectionChecker selection, @NotNull ProgressMonitor monitor) {
        super(repo, selection, "Blame");
        this.monitor = monitor;
        updateState();
    }

    @Override
    protected void runOn(@NotNull Path root, @NotNull List<String> paths) {
        FileHistoryText.showBlame(root, paths.get(0), "selectionBlame", getTitle(), this.monitor);
    }
}
