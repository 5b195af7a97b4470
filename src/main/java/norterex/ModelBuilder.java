/*
 * The task looks up the start location's manager and loads the Log inside a progress scope and a
 * client environment. It then sets the loader as the manager's node cache and builds a node
 * factory from the loaded state and current branch. After both resources are closed, it returns a
 * callback for the initializer. The callback carries either a new LogModelBranch with the commit
 * to select, or the GitException.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a repository of a Log window's model as a task of the window's queue: reads its Log, starting at the
 * commit asked for, and hands the branch made of it to the initializer in the UI thread, or the error where
 * opening failed.
 */
final class ModelBuilder implements TaskBody {
	@NotNull
	private final Model target;
	@NotNull
	private final ModelLocation startup;
	@Nullable
	private final CommitId commitId;
	/**
	 * Supplies the ref name or commit reference that decides which commit is selected once loading
	 * ends.
	 */
	@NotNull
	private final RepositoryContext viewArgs;
	@NotNull
	private final ClientFactory clientFactory;
	@NotNull
	private final EventBus eventBus;
	@NotNull
	private final LoadScope scope;
	@NotNull
	private final RepoStateFilter stateFilter;
	@NotNull
	private final LogSettings settings;
	@NotNull
	private final GraphHolder graphHolder;
	@NotNull
	private final DebugLog debugLog;
	@NotNull
	private final RepositoryListener listener;
	@NotNull
	private final CacheManager cacheManager;
	/**
	 * The rules are read from the commit set when the builder is made and passed on to the branch
	 * it builds.
	 */
	@NotNull
	private final Collection<RepoRule> rules;
	@NotNull
	private final ModelInitializer initializer;

	ModelBuilder(@NotNull Model target, @NotNull ModelLocation startup, @Nullable CommitId commitId, @NotNull RepositoryContext viewArgs,
	             @NotNull ClientFactory clientFactory, @NotNull EventBus eventBus, @NotNull LoadScope scope,
	             @NotNull RepoStateFilter stateFilter, @NotNull LogSettings settings, @NotNull GraphHolder graphHolder,
	             @NotNull DebugLog debugLog, @NotNull RepositoryListener listener, @NotNull CacheManager cacheManager,
	             @NotNull CommitSetSource commitSet, @NotNull ModelInitializer initializer) {
		this.target = target;
		this.startup = startup;
		this.commitId = commitId;
		this.viewArgs = viewArgs;
		this.clientFactory = clientFactory;
		this.eventBus = eventBus;
		this.scope = scope;
		this.stateFilter = stateFilter;
		this.settings = settings;
		this.graphHolder = graphHolder;
		this.debugLog = debugLog;
		this.listener = listener;
		this.cacheManager = cacheManager;
		this.rules = commitSet.getRules();
		this.initializer = initializer;
	}

	@Nullable
	@Override
	public TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) {
		// The start location must already have a manager in the model before this task runs.
		ModelManager treeModel = Check.notNull(target.getModelAt(startup));
		Repository3 repository = treeModel.getRepository();
		LogLoader loader;
		LogNodeFactory nodeFactory;
		PendingChange pendingChange;
		// Try-with-resources closes the client environment and then the progress scope before
		// either callback is returned.
		try (ProgressScope progress = graphHolder.startProgress(repository, clientFlags);
		     RepoContext context = clientFactory.createClientEnvironment(repository)) {
			progress.setText(LogLoader.LOADING);
			loader = LogLoader.create(repository, false, scope.getMode(), cacheManager, startup.getPrefix(), commitId, false,
				context, settings, new UpdateContext(context), debugLog::report, protocolFlags);
			// The loader becomes the manager's node cache before the factory is set up, so it is
			// already installed if a later step throws.
			treeModel.setNodeCache(loader);
			nodeFactory = new LogNodeFactory(eventBus, false, scope.getMode(), stateFilter, true);
			LogState state = loader.getLogState();
			nodeFactory.initialize(state, state.getBranchState().getCurrentBranch());
			pendingChange = findPendingChange(state, nodeFactory);
		} catch (GitException e) {
			// A GitException raised after the flags report cancellation is not reported; null
			// means the initializer is not called at all.
			if (clientFlags.isCancelled()) {
				return null;
			}
			// On failure the initializer gets no branch and no pending change, only the exception.
			return monitor -> initializer.initialized(target, startup, null, null, null, e);
		}

		ModelBranch branch = new LogModelBranch(target, startup, loader, nodeFactory, clientFactory, settings,
			(source, text) -> {
				// Texts reported by the branch go to the debug log, and null texts are dropped.
				if (text != null) {
					debugLog.report(text);
				}
			}, listener, rules);
		return monitor -> initializer.initialized(target, startup, branch, pendingChange, null, null);
	}

	@Nullable
	private PendingChange findPendingChange(@NotNull LogState state, @NotNull NodeCacheView cacheView) {
		CommitRef commitRef = viewArgs.getCommitRef();
		RefName refName = viewArgs.getRefName();
		CommitId selected;
		// A ref name takes precedence: its commit comes from the loaded branch state. Only without
		// one is the commit reference resolved through the cache view.
		if (refName != null) {
			selected = state.getBranchState().refCommits().get(refName);
		} else {
			selected = commitRef != null ? cacheView.getResolver(state).resolve(commitRef) : null;
		}
		// The commit reference is kept in the pending change even when the ref name chose the
		// commit. When nothing resolves, there is no pending change.
		return selected != null ? new PendingChange(selected, commitRef, ChangeKind.SET) : null;
	}
}
