/*
 * Refreshes a tree of git repositories, the root and nested ones, and keeps one RefreshState per
 * subject in a map that is only used under its own lock. refresh rebuilds the root node and
 * updates the root's snapshot when its context is READY. refreshLocal runs refreshTree over change
 * entries and adds a forced full pass when a refresher reports a change. After a full root refresh
 * it also forces index rescans of the stale virtual repos. updateSnapshot reuses the previous
 * state's commit cache, stores the new state and then calls the preparer.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryModel extends ModelBase {
    private static final LogChannel log = LogChannels.get("norterex.model");
    private final IndexStore indexStore;
    private final Environment environment;
    private final ResultSink resultSink;
    private final RefreshPreparer preparer;
    private final PathResolver pathResolver;
    private final boolean recursive;
    /**
     * Passed to every NodeRefresher, so its contents carry over between subjects and between
     * refreshes.
     */
    private final Map stateCache;
    /**
     * Every read and write is synchronized on the map itself, including the write made inside
     * treeCache.computeSnapshot.
     */
    private final Map<UrlFactory, RefreshState> snapshots;

    public static RepositoryModel create(@NotNull RepoLocation location, @NotNull IndexStore indexStore, @NotNull Environment environment, @NotNull ResultSink resultSink, @NotNull RefreshPreparer preparer, @NotNull PathResolver pathResolver, boolean recursive) {
        return new RepositoryModel(location, indexStore, environment, resultSink, preparer, pathResolver, recursive);
    }

    public GitConfig getGitRunner() {
         return this.environment.getGitExecutable().getConfig();
    }

    private RepositoryModel(@NotNull RepoLocation location, @NotNull IndexStore indexStore, @NotNull Environment environment, @NotNull ResultSink resultSink, @NotNull RefreshPreparer preparer, @NotNull PathResolver pathResolver, boolean recursive) {
        super(location, ModelDefaults.DEFAULTS);
        this.indexStore = indexStore;
        this.environment = environment;
        this.resultSink = resultSink;
        this.preparer = preparer;
        this.pathResolver = pathResolver;
        this.recursive = recursive;
        this.stateCache = new HashMap();
        this.snapshots = new HashMap();
    }

    public void refresh(ClientFactory service, @NotNull ProgressMonitor monitor) {
        // buildNode returns this node unchanged when it is complete and already belongs to ROOT.
        ModelNode oldRoot = (ModelNode)this.getNodes().get(UrlFactory.ROOT);
        GitConfig gitConfig = getGitRunner();
        ModelNode newRoot = buildNode(UrlFactory.ROOT, gitConfig, oldRoot, null, this, null, this.getStatus());
        RepositoryContext context;
        // env is closed at the end of this block, before the new root's state receives the
        // context, so updateSnapshot runs while env's repository is still open.
        try (RepoContext env = service.createClientEnvironment((RepositoryContext)newRoot.getRepository())) {
            context = RepositoryContext.fromEnvironment((RepositoryContext)newRoot.getRepository(), env);
            // Only a READY context gets a snapshot, but every status still reaches accept below.
            if (context.getStatus() == RepoStatus.READY) {
                this.updateSnapshot(context, env.getRepository(), monitor);
            }
        }

        newRoot.getState().accept(context);
    }

    public void refreshLocal(@NotNull Collection<ChangeEntry> states, @NotNull RefreshTarget target, @NotNull RefreshOptions options, @Nullable ClientFactory clientService, @NotNull ProgressMonitor monitor) {
        log.info("Local refresh started for " + this.getPath() + " " + states);
        Set<UrlFactory> staleVirtualRepos = new HashSet();
        // A single-element array lets refreshTree's walk callback set the flag.
        boolean[] changed = new boolean[]{false};
        this.refreshTree(states, target, options, staleVirtualRepos, false, changed, monitor);
        // True only when the change index marks the root itself as FULL.
        boolean isRoot = ChangeIndex.of(states).get(UrlFactory.ROOT) == ChangeKind.FULL;
        // When a partial refresh reports a change, a second forced pass over the whole tree
        // follows; staleVirtualRepos keeps the entries from both passes.
        if (changed[0] && !isRoot) {
            log.warn("Submodules have changed; refreshing everything");
            this.refreshTree(Collections.singleton(new ChangeEntry(UrlFactory.ROOT, ChangeKind.FULL)), target, options, staleVirtualRepos, true, changed, monitor);
        }

        // Rescans run only after a full root refresh and only when a client service is given.
        if (isRoot && clientService != null) {
            boolean staleIndices = false;

            for (UrlFactory locator : staleVirtualRepos) {
                this.forceIndexRefresh(clientService, locator);
                staleIndices = true;
            }

            // One pause follows all rescans, not one per repository.
            if (staleIndices) {
                Throttle.pause(0.5);
            }
        }

    }

    @Nullable
    public RefreshState getSnapshot(@NotNull RepositoryContext context) {
        synchronized(this.snapshots) {
            return (RefreshState)this.snapshots.get(context.getSubject());
        }
    }

    @Nullable
    public RefreshState getRefreshState(@NotNull RepositoryNode node) {
        return node instanceof RepositoryContext ? this.getSnapshot((RepositoryContext) node) : null;
    }

    /**
     * Processes subjects as a FIFO queue that starts at ROOT. Each refreshable subject with
     * recorded changes gets its repository opened, a NodeRefresher run and its snapshot updated.
     * With SCAN_NESTED enabled, its changed children are then queued. changed[0] collects whether
     * any refresher reported a change.
     */
    private void refreshTree(@NotNull Collection<ChangeEntry> changes, @NotNull RefreshTarget target, @NotNull RefreshOptions options, Set<UrlFactory> staleVirtualRepos, boolean force, boolean[] changed, @NotNull ProgressMonitor monitor) {
        NodeCollector collector = new NodeCollector();

        try {
            this.walk((event, state, cache) -> {
                try {
                    ChangeSet toRefresh = new ChangeSet(changes, true);
                    List<UrlFactory> subjects = new ArrayList();
                    subjects.add(UrlFactory.ROOT);
                    GitConfig gitConfig = this.environment.getGitExecutable().getConfig();

                    while(!subjects.isEmpty()) {
                        // Taking from the front and appending children makes the order
                        // breadth-first from the root.
                        UrlFactory subject = (UrlFactory)subjects.remove(0);
                        // The root always qualifies; any other subject needs a tree entry with a
                        // valid ref name whose kind is not DELETED.
                        if (shouldRefresh(subject, state)) {
                            Set subjectChanges = toRefresh.getChanged(subject);
                            // A subject with no recorded changes is neither refreshed nor expanded
                            // into its children.
                            if (!subjectChanges.isEmpty()) {
                                Path path = UrlFactory.resolve(this.getPath(), subject);
                                CommandLog log = new CommandLog(this.environment);
                                GitRepository2 git = this.indexStore.open(path, ProcessCommand.DEFAULT);
                                try {
                                    // If this check throws, finally still closes git.
                                    git.assertValid();
                                    // With ctx null, buildNode keeps the existing node when it is
                                    // complete for this subject; the parent node is looked up only
                                    // for non-root subjects.
                                    ModelContext ctx = buildNode(subject, gitConfig, (ModelNode)state.getNode(subject), !subject.isRoot() ? (ModelNode)state.getNode(subject.getParent()) : null, this, null, cache).getState();
                                    NodeRefresher refresher = new NodeRefresher(path, subject, this.environment, target, options, staleVirtualRepos, log, this.resultSink, this.stateCache, this.recursive, event, ctx, cache);
                                    refresher.run(ChangeIndex.of(subjectChanges), state, true, git);
                                    collector.add(refresher.getRefs());
                                    // OR keeps the flag set once any subject has changed.
                                    changed[0] |= refresher.changed();
                                    // Runs while git is still open, because updateSnapshot reads
                                    // refs, the index and objects through it.
                                    this.updateSnapshot((RepositoryContext)((ModelContext)Check.notNull(ctx)).getContext(), git, monitor);
                                } finally {
                                    git.close();
                                }

                                if (ModelDefaults.SCAN_NESTED.isEnabled()) {
                                    List<UrlFactory> toProcess = collectChanged(subject, state);

                                    for (UrlFactory child : toProcess) {
                                        if (!subjects.contains(child)) {
                                            subjects.add(child);
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (GitException e) {
                    // Wrapping lets the failure leave the walk callback; the outer catch handles
                    // it.
                    throw new RefreshFailure(e);
                }
            }, changes, force);
        } catch (RefreshFailure failure) {
            // On failure with no roots, a forced walk with no changes installs a root built from a
            // fresh root context, so the model still has a root; the failure is rethrown either
            // way.
            if (this.getRoots().isEmpty()) {
                this.walk((e, s, c) -> {
                    ModelNode oldRoot = (ModelNode)s.getNode(UrlFactory.ROOT);
                    GitConfig gitConfig = this.environment.getGitExecutable().getConfig();
                    RepositoryContext ctx = RepositoryContext.forRoot(this.getPath(), this, gitConfig);
                    ModelNode newRoot = buildNode(UrlFactory.ROOT, gitConfig, oldRoot, null, this, ctx, c);
                    s.put(newRoot);
                }, Collections.emptySet(), true);
            }

            throw failure;
        }

        // Reached only when the walk finished without failure.
        this.resultSink.accept((RepoState)((RepoHolder)this.getRootNode()).getRepo(), buildSummary(this.getNodes(), (Summary)collector.get()));
    }

    /**
     * The previous state is read under the map lock. Its commit cache is then updated in place
     * under the cache's own lock, and the new state is computed from the resulting graph. The
     * preparer runs only after the new state is stored.
     */
    private void updateSnapshot(RepositoryContext ctx, GitRepository2 git, @NotNull ProgressMonitor monitor) {
        UrlFactory locator = ctx.getSubject();
        CommitNet treeCache;
        RefStamp old;
        int revision;
        synchronized(this.snapshots) {
            RefreshState state = (RefreshState)this.snapshots.get(locator);
            // On a subject's first update this uses a new cache, an empty stamp and revision 0.
            // Later updates reuse the old cache and stamp and raise the revision by one, so the
            // third update yields 2.
            treeCache = state != null ? state.getTreeCache() : new CommitNet();
            old = state != null ? state.getStamp() : RefStamp.empty();
            revision = state != null ? state.getRevision() + 1 : 0;
        }

        Set statuses = new HashSet();

        try {
            // On failure the warning is logged, and the snapshot is built with an empty status
            // set.
            statuses.addAll(RefCollector.collect(git));
        } catch (GitException e) {
            log.warn(e.getMessage(), e);
        }

        Path commonDir = git.getCommonDirectory();
        // The commit source and subtree cache are looked up by the common directory, not by the
        // working path.
        CommitSource source = ObjectRegistry.get().lookup(commonDir);
        SubtreeCache subtreeCache = ObjectRegistry.get().lookupCache(commonDir);
        GitRepository repository = git.getRepository();
        CommitGraph logSource = treeCache.newSnapshot(source, GraphFactory.of(repository));
        CursorRepository cursorRepository = () -> {
            return repository;
        };
        ScanState scanState = ctx.getState();
        RefSet2 headState = RefSet2.of(git.getRepository());
        // The cache is shared with earlier and later snapshots of this subject, so its update and
        // the snapshot computed from it run under one lock on it.
        synchronized(treeCache) {
            treeCache.update(scanState, Collections.emptySet(), logSource, cursorRepository, subtreeCache, TreeHelper.DEFAULT, monitor);
            RefreshState state = (RefreshState)treeCache.computeSnapshot((graph) -> {
                Map assignments = new HashMap();
                // Loads and reads the index against the previous state's stamp.
                git.load(old, false);
                RefIndex refIndex = git.readIndex(old);
                for (CommitId commitId : (Collection<CommitId>)scanState.getIds()) {
                    assignments.put(commitId, refIndex.get(commitId));
                }

                RefName head = graph.getHead().getName();
                // RefName.DEFAULT is used when the graph's head has no name.
                RefBundle bundle = RefBundle.of(head != null ? head : RefName.DEFAULT, ctx.getBranch(), graph);
                TreeIndexer indexer = null;
                // Without a bundle, the indexer stays null, as getIndexer reports.
                if (bundle != null) {
                    RefName branch = bundle.first();
                    RefName base = bundle.second();
                    RefName upstream = bundle.third();
                    ScanResult result = ctx.getResult();
                    FileVisitor visitor = FileVisitor.of(git);
                    Path path = ctx.getPath();
                    int segmentCount = this.pathResolver.depthOf(path);
                    RefFilter filter = scanState.getFilter();
                    indexer = TreeIndexer.of(branch, upstream, base, (id, commitIndex) -> {
                        RefName nonNullBase = id != null ? id : RefName.DEFAULT;
                        return this.pathResolver.resolve(path, nonNullBase, commitIndex, filter);
                    }, segmentCount + 1, filter, treeCache, refIndex, result, visitor, logSource, git);
                }

                ScanOutcome outcome = ScanOutcome.of(graph, ctx.getResult(), headState);
                // The collected status set becomes changedIds, the commit-to-entry map becomes
                // statuses, and the previous stamp is kept as this state's stamp.
                RefreshState snapshot = new RefreshState(revision, treeCache, bundle, indexer, statuses, assignments, old, outcome);
                synchronized(this.snapshots) {
                    this.snapshots.put(locator, snapshot);
                }
                return snapshot;
            });
            // Stored again with what computeSnapshot returned, so the map holds that value once
            // this block ends.
            synchronized(this.snapshots) {
                this.snapshots.put(locator, state);
            }
        }

        // Runs after the state is visible to getSnapshot; its boolean result is not used.
        this.preparer.prepare(ctx.getLease(), git);
    }

    /**
     * Resolves the subject's path and creates a StatusScanner in a client environment opened
     * there. Path errors and other git errors become RefreshFailure, while AuthException and
     * NotInstalledException are dropped without logging.
     */
    private void forceIndexRefresh(ClientFactory clientService, UrlFactory locator) {
        log.debug("Forcing index refresh");

        Path repositoryPath;
        try {
            repositoryPath = this.getPathFor(locator);
        } catch (PathResolutionException e) {
            throw new RefreshFailure(e);
        }

        try (RepoContext client = clientService.createClientEnvironment(new RepoLocation(repositoryPath))) {
            try {
                StatusScanner.create(client.getLocation(), client);
            } catch (AuthException | NotInstalledException e) {
                // ignored
            } catch (GitException e) {
                throw new RefreshFailure(e);
            }

            log.debug(" Forced index refresh finished");
        }
    }

    /**
     * Returns the existing node unchanged when it is complete, has the same subject and no context
     * is given. Otherwise it builds a new node, creating a context for the resolved path when ctx
     * is null.
     */
    @NotNull
    private static ModelNode buildNode(UrlFactory locator, GitConfig gitConfig, @Nullable ModelNode existing, @Nullable ModelNode parentNode, @NotNull RepositoryModel model, @Nullable RepositoryContext ctx, @NotNull Progress progress) {
        if (existing != null && existing.isComplete() && existing.getState().getSubject().equals(locator) && ctx == null) {
            return existing;
        } else {
            if (ctx == null) {
                Path path = UrlFactory.resolve(model.getPath(), locator);
                ctx = RepositoryContext.forPath(path, locator, model, gitConfig);
            }

            ModelContext parent = parentNode != null ? parentNode.getState() : null;
            ModelContext modelContext = new ModelContext(locator, parent, model, ctx);
            // LOCAL contexts become SUBTREE nodes; every other status becomes a LEAF.
            NodeType type = ctx.getStatus() == RepoStatus.LOCAL ? NodeType.SUBTREE : NodeType.LEAF;
            ModelNode node = new ModelNode(locator, UrlFactory.ROOT, UrlFactory.ROOT, locator, modelContext, type, NodeSettings.NONE, NodeSettings.NONE, false, progress);
            return node;
        }
    }

    private static boolean shouldRefresh(UrlFactory subject, TreeState state) {
        if (subject.isRoot()) {
            return true;
        } else {
            TreeEntry ce = (TreeEntry)state.getEntry(subject);
            if (ce == null) {
                return false;
            } else {
                return !isReady(ce) ? false : true;
            }
        }
    }

    private static boolean isReady(TreeEntry entry) {
        // Needs both a valid ref name and a kind other than DELETED.
        return !RefValidator.isValid(entry.getRefName()) ? false : entry.getKind() != EntryKind.DELETED;
    }

    /**
     * Visits the tree pre-order from subject. The subject itself and every missing or incomplete
     * node give way to those of their children that carry a ref name. A complete node is kept as
     * one path and its children are skipped. The result is sorted by PathOrder.
     */
    private static List collectChanged(UrlFactory subject, TreeState state) {
        Set<UrlFactory> changes = new HashSet();
        state.visit(subject, TreeOrder.preOrder, (s, n, p, c, o, order) -> {
            ModelNode node = (ModelNode)n;
            if (s.equals(subject) || node == null || !node.isComplete()) {
                changes.remove(s);

                for (TreeEntry child : (List<TreeEntry>)c) {
                    if (child.getRefName() != null) {
                        changes.add(child.getTarget());
                    }
                }

                return VisitResult.continu;
            } else {
                changes.add(node.getPath());
                return VisitResult.skipChildren;
            }
        });
        return Sorting.sort(changes, PathOrder.INSTANCE);
    }

    @NotNull
    private static RefSummary buildSummary(@NotNull NodeTree state, @NotNull Summary summary) {
        final Counter completed = new Counter(0);
        final Counter total = new Counter(0);
        state.visit(UrlFactory.ROOT, TreeOrder.preOrder, (s, n, p, c, o, order) -> {
            ModelNode node = (ModelNode)n;
            if (!s.isRoot() && node != null && node.isComplete()) {
                completed.increment();
                return VisitResult.skipChildren;
            } else {
                total.add(c.size());
                return VisitResult.continu;
            }
        });
        return new RefSummary(total.get(), completed.get(), null, summary);
    }
}
