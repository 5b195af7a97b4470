/*
 * Opens a Log window through the services' application context for the first path of the
 * selection, under the given repository root. The services must have an application context by the
 * time the action runs.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the Log of the first file selected in the Log window.
 */
final class SelectionHistoryAction extends SelectionFileAction {
    @NotNull
    private final ServiceContext services;

    SelectionHistoryAction(@NotNull Repo repo, @NotNull SelectionChecker selection, @NotNull LogPanelOwner logView, @NotNull ServiceContext services) {
        super(repo, selection, "Show History");
        this.services = services;
        // updateState runs after services is assigned, because the superclass constructor has
        // already finished and this state check comes last.
        updateState();
    }

    @Override
    protected void runOn(@NotNull Path root, @NotNull List<String> paths) {
        // Only paths.get(0) is used, so with several files selected the rest are ignored;
        // Check.notNull requires the application context to be present.
        LogView.open(Check.notNull(this.services.getApplication()), root, paths.get(0));
    }
}
