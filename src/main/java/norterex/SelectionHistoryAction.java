package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the commits that changed the files selected in the Log window, newest first.
 */
final class SelectionHistoryAction extends SelectionFileAction {
    @NotNull
    private final ProgressMonitor monitor;

    SelectionHistoryAction(@NotNull Repo repo, @NotNull SelectionChecker selection, @NotNull LogPanelOwner logView, @NotNull ProgressMonitor monitor) {
        super(repo, selection, "Show History");
        this.monitor = monitor;
        updateState();
    }

    @Override
    protected void runOn(@NotNull Path root, @NotNull List<String> paths) {
        FileHistoryText.showHistory(root, paths, false, "selectionHistory", getTitle(), this.monitor);
    }
}
