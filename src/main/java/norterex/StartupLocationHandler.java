/*
 * Reacts to Model location events for a log tab, checking first that it runs on the dispatch
 * thread. When a location opens, it uses the tab's pending startup request only if that request
 * targets the active location. It then queues building the tree model and reports the open. When a
 * location closes, it reports the close and removes the model from the tree holder.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class StartupLocationHandler implements LocationListener {

    final LogTab controller;

    StartupLocationHandler(LogTab controller) {
        this.controller = controller;
    }

    @Override
    public void onLocationChanged(@NotNull Model model) {
        Environment.checkDispatchThread();
        CommitId startCommit;
        RepositoryContext startMode;
        // The pending target and mode apply only when the request's location id matches the active
        // location's id; otherwise startup uses no commit and the EMPTY context.
        if (this.controller.pendingOpen != null && Objects.equals(model.getActiveLocation().getId(), this.controller.pendingOpen.location.getId())) {
            startCommit = this.controller.pendingOpen.target;
            startMode = this.controller.pendingOpen.mode;
        } else {
            // Logs only when a non-EMPTY pending request does not match the active location and
            // will be dropped.
            if (this.controller.pendingOpen != null && this.controller.pendingOpen.mode != RepositoryContext.EMPTY) {
                LogTab.LOG.debug("Resetting startup configuration (currentLocation=" + model.getActiveLocation() + ";openingLocation=" + this.controller.pendingOpen.location + ")");
            }
            startCommit = null;
            startMode = RepositoryContext.EMPTY;
        }

        final Path path = model.getRootPath();
        // If the root directory is missing, it returns early and leaves pendingOpen in place for a
        // later event.
        if (!Files.isDirectory(path)) return;

        // Cleared before the build is queued, so the request is used by only one open.
        this.controller.pendingOpen = null;
        this.controller.commandQueue.submit(this.controller.createTreeModel(model, model.getActiveLocation(), startCommit, startMode, false));
        this.controller.statusHandler.onModelOpened(model.getTopLocation().getId());
    }

    @Override
    public void onLocationClosed(@NotNull Model model) {
        Environment.checkDispatchThread();
        this.controller.statusHandler.onModelClosed(model.getTopLocation().getId());
        this.controller.treeHolder.removeModel(model);
    }

}
