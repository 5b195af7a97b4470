/*
 * Keeps the Log window's repository models and per-repository view models, and answers the many
 * lookup interfaces it implements from them. Registered Models live in an ordered list: a path
 * maps to a Model when it relativizes against that model's root, and to a ModelManager through
 * Model.findModel. One Model can be active, and its active ModelManager supplies the node, repo
 * and credential caches. Per-path LogModels records hold the log, tree, commit and status models
 * plus keyed entries, and are created on first write. Shared state is read and written under lock;
 * registration, removal, clearing and change handling also require the dispatch thread, and
 * selecting a model can schedule a delayed refresh.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LogModelRegistry
        implements LogModelStore, CommitNetProvider, TreeModelStore, NodeCacheProvider, CommitModelStore, RefCache, ProviderSettings, SelectedBranchSource, BrowseController, WorkingCopyHelper
{
    private static final Logger log = LoggerFactory.getLogger("norterex.log.model");
    /**
     * Guards repoModels, activeModel, pathStates and nodeActivated. Java monitors are reentrant,
     * so methods already holding it may call getModel or findTreeModel, which take it again.
     */
    final Object lock = new Object();
    private final RootChangeEvents eventBus;
    private final LogTab refreshScheduler;
    private final CacheManager cacheManager;
    @NotNull
    private final CommandQueue refreshQueue;
    /**
     * Registration order matters: getModel returns the first model whose root contains a path, and
     * findTreeModel keeps the first match.
     */
    private final List<Model> repoModels = new ArrayList();
    private final ModelListener modelListener;
    private final LifecycleEvents repoContext;
    final ListenerList eventDispatcher;
    final BaseTask delayedRefresh;
    final Set pendingRefresh = new LinkedHashSet();
    final Set pendingUpdates = new LinkedHashSet();
    final Set<ModelManager> activeNodes = new HashSet();
    /**
     * Per-repository records keyed by Repository3.getPath(); this class adds entries only through
     * getRepoState with create set and never removes them.
     */
    final Map<Path, LogModels> pathStates = new HashMap();
    /**
     * Set under lock by markActiveTree once a newly selected model's active tree is confirmed.
     */
    boolean nodeActivated;

    @Nullable
    SelectionModel selectionModel;
    @Nullable
    private Model activeModel;

    @Nullable
    public static RepoPathSource findRefreshRunnable(Runnable pendingRefresh)
    {
        if ((pendingRefresh instanceof RepoPathSource))
        {
            return (RepoPathSource)pendingRefresh;
        }
        TaskBody backgroundTask = CommandQueue.unwrap(pendingRefresh);
        if ((backgroundTask instanceof RepoPathSource))
        {
            return (RepoPathSource)backgroundTask;
        }
        Runnable unsubscribingRunnable = Tasks.unwrap(pendingRefresh);
        if ((unsubscribingRunnable instanceof RepoPathSource))
        {
            return (RepoPathSource)unsubscribingRunnable;
        }
        return null;
    }

    public LogModelRegistry(@NotNull LifecycleEvents repoContext, @NotNull TreeModelFactory treeModelFactory, @NotNull RootChangeEvents eventBus, @NotNull LogTab logTab, @NotNull LogSettings settings, @NotNull CacheManager cacheManager, @NotNull CommandQueue refreshQueue)
    {
        this.repoContext = repoContext;
        this.eventBus = eventBus;
        this.refreshScheduler = logTab;
        this.cacheManager = cacheManager;
        this.refreshQueue = refreshQueue;

        this.modelListener = new RegistryModelListener(this, treeModelFactory, settings, cacheManager, logTab);
        this.eventDispatcher = new ListenerList();
        this.delayedRefresh = new FlushTask(this, 300, false, logTab);
    }

    @Override
    @Nullable
    public LogLoader getNodeCache()
    {
        LogLoader nodeCache;
        // Both lookups run under one lock hold, so the active model and its active tree are read
        // as a consistent pair; the result is null if no model is active or it has no active tree.
        synchronized (this.lock) {
            ModelManager treeModel = this.activeModel != null ? this.activeModel.getActiveModel() : null;
            nodeCache = treeModel != null ? treeModel.getNodeCache() : null;
        }
        return nodeCache;
    }

    @Override
    @Nullable
    public LogLoader findNodeCache(@NotNull Repository3 repo)
    {
        LogLoader nodeCache;
        synchronized (this.lock)
        {
            // The tree is resolved by path rather than by repository identity, so any repository
            // at the same path gets this cache.
            ModelManager repoState = findTreeModel(repo.getPath());
            nodeCache = repoState != null ? repoState.getNodeCache() : null;
        }
        return nodeCache;
    }

    @Override
    @Nullable
    public RepoCache getRepoCache()
    {
        RepoCache repoCache;
        synchronized (this.lock)
        {
            ModelManager repoState = this.activeModel != null ? this.activeModel.getActiveModel() : null;
            repoCache = repoState != null ? repoState.getRepoCache() : null;
        }
        return repoCache;
    }

    @Override
    @Nullable
    public CredentialCache getCredentialCache()
    {
        CredentialCache credentialCache;
        synchronized (this.lock)
        {
            ModelManager repoState = this.activeModel != null ? this.activeModel.getActiveModel() : null;
            credentialCache = repoState != null ? repoState.getCredentialCache() : null;
        }
        return credentialCache;
    }

    @NotNull
    public LifecycleEvents getRepoContext()
    {
        return this.repoContext;
    }

    @Override
    public boolean isActive()
    {
        return true;
    }

    @Override
    @Nullable
    public LogModel getLogModel(@NotNull Repository3 repo)
    {
        LogModel logModel;
        synchronized (this.lock)
        {
            // Reads never create a record; a repository without one yields null.
            LogModels repoState = getRepoState(repo, false);
            logModel = repoState != null ? repoState.logModel : null;
        }
        return logModel;
    }

    @Override
    public void setLogModel(@NotNull Repository3 repo, @Nullable LogModel logModel)
    {
        synchronized (this.lock)
        {
            // A non-null model must belong to the same repository per Repositories.isSame. The
            // record is created on demand, so Check.notNull cannot fail here.
            Check.isTrue((logModel == null) || (Repositories.isSame(repo, logModel.getRepository())));
            ((LogModels)Check.notNull(getRepoState(repo, true))).logModel = logModel;
        }
    }

    @Override
    @Nullable
    public TreeModel getTreeModel(@NotNull Repository3 repo)
    {
        TreeModel treeModel;
        synchronized (this.lock)
        {
            LogModels repoState = getRepoState(repo, false);
            treeModel = repoState != null ? repoState.treeModel : null;
        }
        return treeModel;
    }

    @Override
    public void setTreeModel(@NotNull Repository3 repo, @Nullable TreeModel treeModel)
    {
        synchronized (this.lock)
        {
            ((LogModels)Check.notNull(getRepoState(repo, true))).treeModel = treeModel;
        }
    }

    @Override
    @Nullable
    public RepoModel getState(@NotNull Repository3 repo, @NotNull PullRequestCommentsProvider key)
    {
        RepoModel repoModel;
        synchronized (this.lock)
        {
            LogModels repoState = getRepoState(repo, false);
            // Entries are kept per repository and keyed by provider instance.
            repoModel = repoState != null ? (RepoModel)repoState.entries.get(key) : null;
        }
        return repoModel;
    }

    @Override
    public void setState(@NotNull Repository3 repo, @NotNull PullRequestCommentsProvider key, @Nullable RepoModel entry)
    {
        synchronized (this.lock)
        {
            ((LogModels)Check.notNull(getRepoState(repo, true))).entries.put(key, entry);
        }
    }

    @Override
    @Nullable
    public CommitNet getCommitNet(@NotNull Repository3 repo)
    {
        // No lock is taken here: findTreeModel takes it itself, and the node cache is read outside
        // it.
        ModelManager repoState = findTreeModel(repo.getPath());
        return repoState != null ? repoState.getNodeCache().getNodeCache() : null;
    }

    @Override
    @Nullable
    public StatusModel find(@NotNull Repository3 repo)
    {
        synchronized (this.lock)
        {
            // Status models are served only when a tree model exists for the path and its
            // repository is the same one; otherwise the result is null even if a record holds a
            // status model.
            ModelManager repoState = findTreeModel(repo.getPath());
            if ((repoState != null) && (Repositories.isSame(repoState.getRepository(), repo)))
            {
                LogModels state = getRepoState(repo, false);
                return state != null ? state.statusModel : null;
            }
            return null;
        }
    }

    @Override
    public void store(@NotNull Repository3 repo, @Nullable StatusModel statusModel)
    {
        synchronized (this.lock)
        {
            ModelManager repoState = findTreeModel(repo.getPath());
            // Same guard as in find: without a matching tree model the store is skipped silently
            // and no record is created.
            if ((repoState != null) && (Repositories.isSame(repoState.getRepository(), repo)))
            {
                ((LogModels)Check.notNull(getRepoState(repo, true))).statusModel = statusModel;
            }
        }
    }

    @Override
    @Nullable
    public CommitModel getCommitModel(@NotNull Repository3 repo)
    {
        CommitModel commitModel;
        synchronized (this.lock)
        {
            LogModels repoState = getRepoState(repo, false);
            commitModel = repoState != null ? repoState.commitModel : null;
        }
        return commitModel;
    }

    @Override
    public void setCommitModel(@NotNull Repository3 repo, @Nullable CommitModel commitModel)
    {
        synchronized (this.lock)
        {
            ((LogModels)Check.notNull(getRepoState(repo, true))).commitModel = commitModel;
        }
    }

    public void setSelectionModel(@Nullable SelectionModel selectionModel)
    {
        // Must be set on the dispatch thread; handleChange needs it to be non-null when a removal
        // arrives.
        Environment.checkDispatchThread();
        this.selectionModel = selectionModel;
    }

    public List<Model> getModels()
    {
        synchronized (this.lock)
        {
            // Returns a copy, so callers can iterate over it while models are added or removed.
            return new ArrayList(this.repoModels);
        }
    }

    @Nullable
    public Model getModel(Path path)
    {
        synchronized (this.lock)
        {
            for (Model repoModel : this.repoModels) {
                // A model matches when PathUtils.relativize of the path against its root is
                // non-null; the first such model in registration order is returned.
                if (PathUtils.relativize(repoModel.getRootPath(), path) != null)
                {
                    return repoModel;
                }
            }
            return null;
        }
    }

    @Nullable
    public ModelManager findTreeModel(Path path)
    {
        synchronized (this.lock)
        {
            ModelManager treeModel = null;
            // Asks every containing model, not just the first. Example: if models A and B both
            // return a manager for /x, A's is kept and a warning is logged for B's.
            for (Model repoModel : this.repoModels) {
                if (PathUtils.relativize(repoModel.getRootPath(), path) != null)
                {
                    ModelManager m = repoModel.findModel(path);
                    if (m != null)
                    {
                        if (treeModel != null)
                        {
                            log.warn("Multiple repo models found for " + path);
                            continue;
                        }
                        treeModel = m;
                    }
                }
            }
            return treeModel;
        }
    }

    @Nullable
    public ModelManager getActiveTreeModel()
    {
        synchronized (this.lock)
        {
            return this.activeModel != null ? this.activeModel.getActiveModel() : null;
        }
    }

    @Nullable
    public ModelBranch getBranch(@NotNull Path path)
    {
        synchronized (this.lock)
        {
            // The model and the tree are looked up separately under one lock hold, and the branch
            // comes from the model at the tree's location.
            Model model = getModel(path);
            ModelManager treeModel = findTreeModel(path);
            return model != null && treeModel != null ? model.getBranch(treeModel.getLocation()) : null;
        }
    }

    @Override
    @Nullable
    public ModelBranch getSelectedBranch()
    {
        synchronized (this.lock)
        {
            // The selected branch is the active model's branch at its active location; null when
            // no model is active.
            return this.activeModel != null ? this.activeModel.getBranch(this.activeModel.getActiveLocation()) : null;
        }
    }

    public boolean selectModel(@Nullable Model newModel)
    {
        synchronized (this.lock)
        {
            // Identity check: reselecting the current model changes nothing and returns false.
            if (this.activeModel == newModel)
                return false;
            this.activeModel = newModel;
        }
        // Logging and refresh scheduling run after the lock is released.
        log.info("Activating repository " + (newModel != null ? newModel.getRootPath() : "<null>"));

        ModelManager activeTree = newModel != null ? newModel.getActiveModel() : null;
        // markActiveTree rechecks under the lock that this tree is still the active one, because
        // another thread may have switched models after the lock above was released; only then is
        // the delayed refresh scheduled. Selecting null returns true without scheduling anything.
        if ((activeTree != null) && (markActiveTree(activeTree)))
        {
            this.delayedRefresh.schedule();
        }
        return true;
    }

    public void addModel(@NotNull Model model)
    {
        log.info("Registering model " + model.getRootPath());
        // A model may be registered only once, and no two registered models may share a root path;
        // Check.isTrue asserts both rules.
        Check.isTrue(!this.repoModels.contains(model));
        Environment.checkDispatchThread();

        synchronized (this.lock)
        {
            for (Model repoModel : this.repoModels) {
                Check.isTrue(!repoModel.getRootPath().equals(model.getRootPath()));
            }
            this.repoModels.add(model);

            // The model listener is attached inside the lock, and the event bus subscription for
            // the root path is made after it.
            model.addListener(this.modelListener);
        }
        this.eventBus.addListener(model.getRootPath(), this.refreshScheduler);
    }

    public void removeModel(@NotNull Model model)
    {
        log.info("Unregistering model " + model.getRootPath());
        Environment.checkDispatchThread();

        // An unknown model is not cleared; instead, any running or queued refresh for its root and
        // for each of its tree paths is cancelled. The message is logged at debug level if the
        // model has no tree models yet, and as a warning otherwise.
        if (!this.repoModels.contains(model))
        {
            if (model.getModels().isEmpty())
                log.debug("Unregister not yet known tree model '" + model.getRootPath() + "'");
            else {
                log.warn("Trying to unregister unknown (or not yet known?) tree model '" + model.getRootPath() + "'");
            }

            cancelRefreshes(model.getRoot(), this.refreshQueue);
            for (ModelManager treeModel : (Set<ModelManager>)model.getModels())
            {
                cancelRefreshes(treeModel.getRepoPath(), this.refreshQueue);
            }
            return;
        }
        // The model is cleared before it leaves the list.
        model.clear();

        boolean unregisterActive = false;
        synchronized (this.lock)
        {
            this.repoModels.remove(model);
            model.removeListener(this.modelListener);

            // Only removing the active model triggers a log tab refresh.
            unregisterActive = model == this.activeModel;
        }
        this.eventBus.removeListener(model.getRootPath(), this.refreshScheduler);

        if (unregisterActive)
            this.refreshScheduler.refresh();
    }

    public void clear()
    {
        Environment.checkDispatchThread();

        List<Model> repoModels = null;
        synchronized (this.lock)
        {
            // Takes a snapshot under lock; handleChange below takes the lock itself and calls into
            // the models, so the iteration runs unlocked.
            repoModels = new ArrayList(this.repoModels);
        }
        for (Model repoModel : repoModels) {
            for (ModelManager treeModel : (Set<ModelManager>)repoModel.getModels()) {
                // Each tree path is reported as a change; after that the cache is cleared and the
                // log tab refreshed.
                handleChange(treeModel.getRepoPath());
            }
        }
        this.cacheManager.clearCache();
        this.refreshScheduler.refresh();
    }

    public void handleChange(@NotNull RepoPath changedPath)
    {
        Environment.checkDispatchThread();

        Model changedModel;
        synchronized (this.lock)
        {
            // The model is found by the change's root path, and changes for unregistered roots are
            // ignored.
            changedModel = getModel(changedPath.getRootPath());
        }
        if (changedModel == null)
            return;
        // On removal, the selection must be set (Check.notNull). Because of the break, only the
        // first selected entry whose path equals the model's root is collected and removed.
        if (changedPath.getChange().isRemoval())
        {
            Set<RepositoryEntry> rootEntry = new HashSet<>();
            List<RepositoryEntry> selectedEntries = new ArrayList<>(((SelectionModel)Check.notNull(this.selectionModel)).getSelection());
            for (RepositoryEntry entry : selectedEntries)
            {
                if (!entry.getPath().equals(changedModel.getRootPath())) continue;
                rootEntry.add(entry);
                break;
            }

            if (rootEntry.size() > 0)
            {
                this.selectionModel.remove(rootEntry);
            }

        }

        // The model handles the change itself; afterwards, if it is the active model and now has
        // no active tree, the log tab refreshes.
        changedModel.handleChange(changedPath);

        boolean isActivePath = false;
        synchronized (this.lock)
        {
            isActivePath = (this.activeModel == changedModel) && (this.activeModel.getActiveModel() == null);
        }
        if (isActivePath)
            this.refreshScheduler.refresh();
    }

    public void postEvent(RegistryListener callback)
    {
        Environment.checkDispatchThread();
        this.eventDispatcher.add(callback);
    }

    @Nullable
    private LogModels getRepoState(@NotNull Repository3 repo, boolean create)
    {
        // Every caller in this class holds lock, which this method needs because pathStates is a
        // plain HashMap. With create false a missing record gives null; with create true a new
        // record is made and stored under the repository path.
        Path path = repo.getPath();
        LogModels repoState = (LogModels)this.pathStates.get(path);
        if (repoState == null)
        {
            if (!create) return null;
            repoState = new LogModels();
            this.pathStates.put(path, repoState);
        }
        return repoState;
    }

    private boolean markActiveTree(@NotNull ModelManager treeModel)
    {
        synchronized (this.lock)
        {
            // Confirms that the given tree is still the active model's active tree before flagging
            // nodeActivated; otherwise returns false.
            if ((this.activeModel == null) || (this.activeModel.getActiveModel() != treeModel))
                return false;
            this.nodeActivated = true;
            return true;
        }
    }

    private static void cancelRefreshes(@NotNull RepoPath path, @NotNull CommandQueue refreshQueue)
    {
        // The running task is checked first, then the queued ones.
        List<Runnable> foregroundTasks = new ArrayList<>();
        Runnable task;
        if ((task = refreshQueue.getCurrent()) != null)
        {
            foregroundTasks.add(task);
        }
        foregroundTasks.addAll(refreshQueue.getQueued());

        Path treePath = path.getPath();
        for (Runnable runnable : foregroundTasks)
        {
            RepoPathSource refreshRunnable = findRefreshRunnable(runnable);
            // Tasks that are not path refreshes, or that refresh another path, are left alone;
            // Objects.equals tolerates a null path. Example: cancelling for /r/a stops a queued
            // refresh of /r/a but not one of /r/b.
            if ((refreshRunnable == null) || (!Objects.equals(treePath, refreshRunnable.getPath())))
                continue;
            log.info("Cancelling current refresh runnable for " + treePath);
            refreshRunnable.cancel();
        }
    }

    /**
     * The models of the Log window of all opened repositories offer all of the window's actions.
     */
    @Override
    public boolean isFullMode()
    {
        return true;
    }

    @Override
    public void showCommit(@NotNull String hash)
    {
        // The hash is parsed into a cache id and wrapped as a SET change; selecting it in the
        // commit target is handed to Environment.runOn with the log tab.
        PendingChange change = new PendingChange(CacheIds.parse(hash), null, ChangeKind.SET);
        Environment.runOn(() -> this.refreshScheduler.treeSession.getCommitTarget().select(change), this.refreshScheduler);
    }

    @Override
    public void browse(@NotNull Path file)
    {
        OpenExplorerAction.show(file, this.refreshScheduler.getMonitor());
    }

    @Override
    public boolean isIncludeIgnored()
    {
        // Read from the preference store on each call rather than cached.
        return new LogIgnoredFilesPref(this.refreshScheduler.context.getPreferenceStore()).isIncludeIgnored();
    }

    @Override
    public void setIncludeIgnored(boolean includeIgnored)
    {
        new LogIgnoredFilesPref(this.refreshScheduler.context.getPreferenceStore()).setIncludeIgnored(includeIgnored);
        // Reloads the log so that the new setting takes effect.
        this.refreshScheduler.loadLog();
    }

    /**
     * Shows the working tree in the Log: its repository's model activates the tree's model and becomes the shown one.
     */
    @Override
    public void switchTo(@NotNull Path workingTree)
    {
        List<Model> models;
        synchronized (this.lock)
        {
            // Takes a snapshot under lock, since selectModel takes the lock itself. The first
            // model that finds a tree for the path is activated; if none does, nothing changes.
            models = new ArrayList<>(this.repoModels);
        }
        for (Model repoModel : models)
        {
            ModelManager treeModel = repoModel.findModel(workingTree);
            if (treeModel != null)
            {
                repoModel.activate(treeModel);
                selectModel(repoModel);
                return;
            }
        }
    }
}
