/*
 * Looks up ModelHolder objects by location for one ModelManager, reading and replacing their
 * models under the manager's lock. unregister releases the manager from its registry.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ModelHolderMap implements HolderRegistry {

    final Map holders;
    final ModelManager manager;

    ModelHolderMap(ModelManager manager, Map holders) {
        this.manager = manager;
        this.holders = holders;
    }

    @Nullable
    @Override
    public WorkingTreeModel getModel(@NotNull ModelLocation location) {
        WorkingTreeModel model;
        synchronized (this.manager.lock) {
            final ModelHolder holder = (ModelHolder) this.holders.get(location);
            // An unknown location yields null rather than an error; the model is read directly
            // from the holder's field inside the manager's lock.
            model = holder != null ? holder.model : null;
            ModelManager.LOG.debug(() -> "WT Model " + WorkingTreeModel.describe((WorkingTreeModel) model) + " retrieved" +
                    " from holder " + ((holder != null) ? DebugFlags.describe(holder) : "<null>") +
                    " [" + DebugFlags.threadName() + "]");
        }
        return model;
    }

    @Override
    public void replaceModel(@NotNull ModelLocation location, @Nullable WorkingTreeModel expected, @NotNull WorkingTreeModel newModel) {
        ModelHolder h;
        synchronized (this.manager.lock) {
            // The holder must exist; setModel is called only after the manager's lock is released,
            // and it applies its own lock.
            h = Check.notNull((ModelHolder) this.holders.get(location));
        }
        h.setModel(expected, newModel);
    }

    @Override
    public void unregister() {
        // Hands this map's manager back to the manager's registry.
        this.manager.registry.release(this.manager);
    }

}
