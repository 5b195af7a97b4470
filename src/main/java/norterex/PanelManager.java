/*
 * Holds a copy of the given source list along with the data provider, services, branches panel,
 * task queue and progress monitor it is built with; dispose empties only that copy.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the sources of the project window's branches panel (branches, remotes, tags, stashes, pull requests) while the
 * window is open.
 */
final class PanelManager {
    private final List sources;
    @NotNull
    private final DataProvider dataProvider;
    @NotNull
    private final RepositoryServices services;
    @NotNull
    private final BranchesPanel branchesPanel;
    @NotNull
    private final TaskQueue taskQueue;
    @NotNull
    private final ProgressMonitor progress;

    PanelManager(@NotNull List sources, @NotNull DataProvider dataProvider, @NotNull RepositoryServices services, @NotNull BranchesPanel branchesPanel, @NotNull TaskQueue taskQueue, @NotNull ProgressMonitor progress) {
        // Copying means dispose clears this list only, never the caller's, and later changes to
        // the caller's list are not seen here.
        this.sources = new ArrayList(sources);
        this.dataProvider = dataProvider;
        this.services = services;
        this.branchesPanel = branchesPanel;
        this.taskQueue = taskQueue;
        this.progress = progress;
    }

    public void dispose() {
        this.sources.clear();
    }
}
