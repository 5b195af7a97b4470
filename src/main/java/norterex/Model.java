/*
 * Keeps the registry of ModelManager objects for one root path, keyed by location prefix, together
 * with the active location, an optional selected state, the root snapshot and per-location
 * branches. Every mutator changes this state under one lock and copies the listener list there. It
 * then releases the lock before disposing displaced managers and calling listeners, so callbacks
 * never run while the lock is held. Removal events come first, then added, activated, updated or
 * replaced events. Each notifying change ends with onLocationsChanged. ModelHolder feeds rebuilt
 * working-tree models in through mergeModel, and handleChange turns file-system changes into
 * removals or reload notices.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Model {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.log.model");

    /**
     * Guards models, listeners, activeLocation, selection, snapshot and branches; rootPath,
     * topLocation, options and cache are final and read without it.
     */
    private final Object lock;
    /**
     * Kept in registration order and copied under the lock before each notification round, so a
     * callback can add or remove listeners without disturbing the round in progress.
     */
    private final List listeners;
    /**
     * Maps a location prefix to its ModelManager, so at most one manager exists per prefix.
     */
    private final Map models;
    private final Path rootPath;
    /**
     * The outermost ancestor of the constructor's location, found by following getParent until it
     * returns null.
     */
    private final ModelLocation topLocation;
    private final ModelOptions options;
    private final ModelCache cache;
    /**
     * Snapshot of the root working tree; only mergeModel sets it, and only when the merged model's
     * prefix is the root.
     */
    private ModelSnapshot snapshot;
    private ModelLocation activeLocation;
    @Nullable
    private RepoState selection;
    /**
     * Keyed by each branch's node; setBranch replaces any earlier branch for the same node.
     */
    private final Map<ModelLocation, ModelBranch> branches = new HashMap<>();

    /**
     * Example: for location c whose parent is b, whose parent is a with no parent, topLocation
     * becomes a while rootPath and activeLocation come from c.
     */
    public Model(@NotNull ModelLocation location, @NotNull ModelOptions options) {
        this.lock = new Object();
        this.listeners = new ArrayList();
        this.models = new HashMap();
        this.cache = new ModelCache();
        ModelLocation topLocation = location;
        // The final fields are assigned only on the exit path, once a location without a parent is
        // reached.
        while (true) {
            ModelLocation parentLocation = topLocation.getParent();
            if (parentLocation == null) {
                this.rootPath = location.getRootPath();
                this.activeLocation = location;
                this.topLocation = topLocation;
                this.options = options;
                return;
            }
            topLocation = parentLocation;
        }
    }

    @NotNull
    public Path getRootPath() {
        Path path = this.rootPath;
        if (path == null) throw new IllegalStateException("@NotNull method must not return null");
        return path;
    }

    @NotNull
    public ModelLocation getTopLocation() {
        ModelLocation location = this.topLocation;
        if (location == null) throw new IllegalStateException("@NotNull method must not return null");
        return location;
    }

    @NotNull
    public ModelLocation getActiveLocation() {
        ModelLocation location;
        synchronized (this.lock) {
            location = this.activeLocation;
        }
        if (location == null) throw new IllegalStateException("@NotNull method must not return null");
        return location;
    }

    @Nullable
    public ModelManager getActiveModel() {
        ModelManager model;
        synchronized (this.lock) {
            // Null until a manager is registered under the active prefix, for example right after
            // construction before activate is called.
            model = (this.activeLocation != null) ? (ModelManager) this.models.get(this.activeLocation.getPrefix()) : null;
        }
        return model;
    }

    @Nullable
    public ModelManager getModelAt(@NotNull ModelLocation location) {
        // The location must share this model's root path before its prefix is looked up.
        Check.that(location.getRootPath().equals(this.rootPath));
        ModelManager model;
        synchronized (this.lock) {
            model = (ModelManager) this.models.get(location.getPrefix());
        }
        return model;
    }

    @Nullable
    public ModelManager findModel(@NotNull Path location) {
        ModelManager model;
        synchronized (this.lock) {
            // Linear scan for the first manager whose paths' root equals the given path; with
            // several matches, HashMap iteration order decides which one is returned.
            Iterator iterator = this.models.values().iterator();
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                model = (ModelManager) iterator.next();
            } while (!model.getPaths().getRoot().equals(location));
        }
        return model;
    }

    @NotNull
    public Set getLocations() {
        HashSet locations;
        synchronized (this.lock) {
            // Returns a copy of the prefix keys, not ModelLocation objects, so callers can iterate
            // it while the registry changes.
            locations = new HashSet(this.models.keySet());
        }
        if (locations == null) throw new IllegalStateException("@NotNull method must not return null");
        return locations;
    }

    @NotNull
    public Set getModels() {
        HashSet models;
        synchronized (this.lock) {
            models = new HashSet(this.models.values());
        }
        if (models == null) throw new IllegalStateException("@NotNull method must not return null");
        return models;
    }

    /**
     * Registers model under its location's prefix and makes that location active. Outside the lock
     * it disposes any different manager it displaced and notifies listeners in this order:
     * removed, added, activated, locations changed.
     */
    public void activate(@NotNull ModelManager model) {
        ModelLocation l = model.getLocation();
        Check.that(l.getRootPath().equals(this.rootPath));
        ModelManager previous;
        List listeners;
        synchronized (this.lock) {
            // Logs only when the active location actually changes.
            if (!Objects.equals(this.activeLocation, l))
                LOG.info("Activating model " + l.getName());
            previous = (ModelManager) this.models.put(l.getPrefix(), model);
            this.activeLocation = l;
            listeners = new ArrayList(this.listeners);
        }
        // Re-activating the same instance skips disposal and the removed event.
        if (previous != null && previous != model) {
            previous.dispose(this.options);
            Iterator listenerIterator = listeners.iterator();
            while (listenerIterator.hasNext()) {
                ModelListener listener = (ModelListener) listenerIterator.next();
                listener.onModelRemoved(previous, this);
            }
        }
        // Equivalent to previous != model: a new prefix or a replacement fires added, but
        // re-activating the same instance does not.
        if (previous == null || previous != model) {
            Iterator listenerIterator = listeners.iterator();
            while (listenerIterator.hasNext()) {
                ModelListener listener = (ModelListener) listenerIterator.next();
                listener.onModelAdded(model, this);
            }
        }
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ModelListener listener = (ModelListener) iterator.next();
            listener.onModelActivated(model, this);
        }
        iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ModelListener listener = (ModelListener) iterator.next();
            listener.onLocationsChanged(this);
        }
    }

    /**
     * Removes the manager at the location's prefix and every manager whose prefix startsWith it.
     * It disposes each one and sends a removal event per manager, then one locations-changed
     * event. A location under another root path throws UncheckedException naming both paths.
     */
    public void remove(@NotNull ModelLocation location) {
        if (!location.getRootPath().equals(this.rootPath)) {
            throw new UncheckedException(location.getRootPath() + "\n" + this.rootPath);
        }
        List removed = new ArrayList();
        List listeners;
        synchronized (this.lock) {
            UrlFactory prefix = location.getPrefix();
            // Loops over a sorted copy of the keys, so entries can be removed from models inside
            // the loop and managers are disposed in PathOrder.NATURAL order.
            for (UrlFactory prefix2 : (List<UrlFactory>) Sorting.sortedCopy(models.keySet(), PathOrder.NATURAL)) {
                if (prefix2.startsWith(prefix)) {
                    ModelManager wtModel = (ModelManager) models.remove(prefix2);
                    if (wtModel != null) {
                        removed.add(wtModel);
                    }
                }
            }
            listeners = new ArrayList(this.listeners);
        }
        // When nothing matched, no listener is called at all, not even for locations changed.
        if (removed.isEmpty()) return;
        Iterator iterator = removed.iterator();
        ModelManager m;
        while (iterator.hasNext()) {
            m = (ModelManager) iterator.next();
            m.dispose(this.options);
            Iterator listenerIterator = listeners.iterator();
            while (listenerIterator.hasNext()) {
                ModelListener listener = (ModelListener) listenerIterator.next();
                listener.onModelRemoved(m, this);
            }
        }
        iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ModelListener listener = (ModelListener) iterator.next();
            listener.onLocationsChanged(this);
        }
    }

    /**
     * Empties the registry under the lock, then disposes and reports each former manager.
     * activeLocation is left as it was, so getActiveModel returns null afterwards.
     */
    public void clear() {
        Collection removed;
        List listeners;
        synchronized (this.lock) {
            removed = new ArrayList(this.models.values());
            listeners = new ArrayList(this.listeners);
            this.models.clear();
        }
        // With no managers registered, it returns without notifying anyone.
        if (removed.isEmpty()) return;
        Iterator iterator = removed.iterator();
        ModelManager wtModel;
        while (iterator.hasNext()) {
            wtModel = (ModelManager) iterator.next();
            wtModel.dispose(this.options);
            Iterator listenerIterator = listeners.iterator();
            while (listenerIterator.hasNext()) {
                ModelListener listener = (ModelListener) listenerIterator.next();
                listener.onModelRemoved(wtModel, this);
            }
        }
        iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ModelListener listener = (ModelListener) iterator.next();
            listener.onLocationsChanged(this);
        }
    }

    @Nullable
    public ModelSnapshot getSnapshot() {
        // A non-null selection takes precedence: each call builds a new snapshot over the top
        // location from it, passing Defaults.EMPTY for the two remaining arguments. Otherwise the
        // snapshot stored by mergeModel is returned, which may be null.
        synchronized (this.lock) {
            if (this.selection != null) {
                // Copied to a local so the supplier keeps returning this state even if
                // setSelection later replaces the field.
                RepoState current = this.selection;
                return new ModelSnapshot(this.topLocation, () -> {
                    return current;
                }, Defaults.EMPTY, Defaults.EMPTY);
            } else {
                return this.snapshot;
            }
        }
    }

    public void addListener(@NotNull ModelListener listener) {
        synchronized (this.lock) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NotNull ModelListener listener) {
        synchronized (this.lock) {
            listeners.remove(listener);
        }
    }

    /**
     * Appends to the end exactly as addListener does, so this listener is notified in registration
     * order like any other.
     */
    public void addPriorityListener(@NotNull ModelListener listener) {
        synchronized(this.lock) {
            listeners.add(listener);
        }
    }

    public boolean hasModel(UrlFactory prefix) {
        boolean dup;
        synchronized (this.lock) {
            // True only when a manager is registered for exactly this prefix.
            dup = this.models.get(prefix) != null;
        }
        return dup;
    }

    /**
     * Reconciles the registry with the manager's freshly built working-tree model. Registered
     * prefixes beneath the model's prefix are removed unless they equal one of its child paths or
     * lie beneath one. A root prefix also stores the model's snapshot. Listeners then receive
     * removals, then model updated, then locations changed.
     */
    void mergeModel(ModelManager manager) {
        List listeners;
        List<ModelManager> removed = new ArrayList<>();
        synchronized (this.lock) {
            WorkingTreeModel model = manager.getModel();
            UrlFactory prefix = model.getLocation().getPrefix();
            Set<UrlFactory> prefixes = new HashSet<>();
            UrlFactory itemPrefix;
            // Resolves each child path against the model's prefix, giving the absolute prefixes
            // that are allowed to stay.
            for (Iterator set = model.getChildPaths().iterator(); set.hasNext(); prefixes.add(prefix.resolve(itemPrefix))) {
                itemPrefix = (UrlFactory) set.next();
            }
            Set<UrlFactory> toRemove = new HashSet<>();
            Iterator keyIterator = models.keySet().iterator();
            while (keyIterator.hasNext()) {
                UrlFactory existing = (UrlFactory) keyIterator.next();
                // Candidates for removal are all registered prefixes for which the model's prefix
                // isAncestorOf holds.
                if (prefix.isAncestorOf(existing)) {
                    toRemove.add(existing);
                }
            }
            // Spares a candidate equal to a child prefix or one that the child prefix
            // isAncestorOf; only what remains is removed.
            for (UrlFactory p : prefixes) {
                toRemove.remove(p);
                // Iterates a copy because toRemove shrinks inside this loop.
                for (UrlFactory r : new HashSet<>(toRemove)) {
                    if (p.isAncestorOf(r)) {
                        toRemove.remove(r);
                    }
                }
            }
            for (UrlFactory u : toRemove)
                removed.add((ModelManager) models.remove(u));
            if (prefix.isRoot()) {
                this.snapshot = model.getSnapshot();
            }
            listeners = new ArrayList(this.listeners);
        }
        // Disposal and callbacks run only after the lock is released.
        for (ModelManager m : removed) {
            m.dispose(this.options);
            for (Object listener : listeners)
                ((ModelListener) listener).onModelRemoved(m, this);
        }
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ModelListener listener = (ModelListener) iterator.next();
            listener.onModelUpdated(manager, this);
        }

        iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ModelListener listener = (ModelListener) iterator.next();
            listener.onLocationsChanged(this);
        }

    }

    /**
     * Leaves the registry unchanged; it only tells listeners the manager was replaced and then
     * that locations changed.
     */
    void notifyModelUpdated(ModelManager model) {
        List listeners;
        synchronized (this.lock) {
            listeners = new ArrayList(this.listeners);
        }
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ModelListener listener = (ModelListener) iterator.next();
            listener.onModelReplaced(model, this);
        }

        iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ModelListener listener = (ModelListener) iterator.next();
            listener.onLocationsChanged(this);
        }

    }

    @NotNull
    public RepoPath getRoot() {
        // Pairs the root path with the top location's root, using kind REPOSITORY.
        return new RepoPath(this.rootPath, this.topLocation.getRoot(), ChangeKind.REPOSITORY);
    }

    /**
     * Drops the working tree a removal names; otherwise tells the listeners its model is to be reloaded.
     */
    public void handleChange(@NotNull RepoPath changedPath) {
        ModelManager model = findModel(changedPath.getPath());
        // A change under a path that is not the root of any registered manager is ignored.
        if (model == null) return;
        if (changedPath.getChange().isRemoval()) {
            // By way of remove, this also drops every manager registered beneath that location.
            remove(model.getLocation());
        } else {
            notifyModelUpdated(model);
        }
    }

    public boolean isInRoot(ModelLocation location) {
        return this.rootPath.equals(location.getRootPath());
    }

    public void setSelection(@Nullable RepoState selection) {
        List listeners;
        synchronized (this.lock) {
            // Compares by identity, so setting the same object again, or null twice, notifies no
            // one.
            if (selection == this.selection) return;
            this.selection = selection;
            listeners = new ArrayList(this.listeners);
        }
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ModelListener listener = (ModelListener) iterator.next();
            listener.onLocationsChanged(this);
        }
    }

    @NotNull
    public ModelCache getCache() {
        ModelCache cache = this.cache;
        if (cache == null) throw new IllegalStateException("@NotNull method must not return null");
        return cache;
    }

    @Nullable
    public ModelBranch getBranch(@NotNull ModelLocation location) {
        synchronized (this.lock) {
            return this.branches.get(location);
        }
    }

    public void setBranch(@NotNull ModelBranch branch) {
        synchronized (this.lock) {
            // Stored under branch.getNode(), so getBranch finds it only with that same location.
            this.branches.put(branch.getNode(), branch);
        }
    }

    @NotNull
    public String getName() {
        // The name is derived from the root path alone.
        return PathUtils.getName(this.rootPath);
    }

}
