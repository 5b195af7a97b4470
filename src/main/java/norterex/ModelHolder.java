/*
 * Holds one working-tree model for a ModelManager under a lock supplied by the caller. It accepts
 * a replacement only when the caller names the model it expects to replace. setModel drops updates
 * unless this holder is the manager's root holder. It swaps the model under the lock, then, once
 * the lock is released, asks the owning Model to merge the manager if the manager has a pending
 * snapshot. getModel reads under the same lock.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ModelHolder implements ModelSource {

    private final Object lock;
    final ModelOrigin source;
    private final ModelManager manager;
    private final Model location;
    WorkingTreeModel model;
    private boolean updatedOnce;
    private int updateCount;

    protected ModelHolder(WorkingTreeModel model, Object lock, ModelOrigin source, ModelManager manager, Model location) {
        this.model = model;
        this.lock = lock;
        this.source = source;
        this.manager = manager;
        this.location = location;
        ModelManager.LOG.debug(() -> "WT Model Holder " + DebugFlags.describe(this)
                + " created for " + model.getDisplayName()
                + " with initial model " + WorkingTreeModel.describe(model)
        );
    }

    @Override
    public void setModel(@Nullable WorkingTreeModel expected, @NotNull WorkingTreeModel newModel) {
        synchronized (this.lock) {
            if (this.model == newModel) return;
            // Only the manager's root holder applies updates; any other holder silently drops
            // them.
            final boolean alreadyUpdated = (this.manager.rootHolder == this);
            if (!alreadyUpdated) return;
            // Counts every root-holder attempt that gets this far, so initialUpdate is true only
            // for the first, even if that attempt is then rejected.
            boolean initialUpdate = (this.updateCount++ == 0);
            ModelManager.LOG.debug(() -> "WT Model " + newModel.getDisplayName() + " updated" +
                    " (#" + this.updateCount + ")" +
                    " to " + WorkingTreeModel.describe(newModel) +
                    " in holder " + DebugFlags.describe(this) +
                    " from " + WorkingTreeModel.describe(expected) +
                    " [" + DebugFlags.threadName() + "]"
            );
            // Compare-and-set: an update based on a stale model is rejected. Right after the first
            // successful update this only warns; otherwise strict mode throws, and normal mode
            // logs an error and returns.
            if (expected != this.model) {
                if (this.updatedOnce) {
                    ModelManager.LOG.warn("Update of " + newModel.getDisplayName() + " from outdated model ignored (immediately after building the graph).");
                    return;
                }
                if (ModelManager.strictMode)
                    throw new UncheckedException(WorkingTreeModel.describe(this.model));
                ModelManager.LOG.error("Update of " + newModel.getDisplayName() + " from outdated model unexpected, ignored.");
                return;
            }
            // Example: the first counted update succeeds, so updatedOnce becomes true; the next
            // successful update sets it back to false, ending the warning-only window.
            this.updatedOnce = initialUpdate;
            this.model = newModel;
        }
        // Merging runs outside the lock and is skipped while the manager has no pending snapshot.
        if (this.manager.pendingSnapshot == null) return;
        this.location.mergeModel(this.manager);
    }

    @NotNull
    @Override
    public WorkingTreeModel getModel() {
        WorkingTreeModel model;
        synchronized (this.lock) {
            model = this.model;
        }
        if (model == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return model;
    }

}
