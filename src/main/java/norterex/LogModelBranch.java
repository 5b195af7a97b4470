/*
 * Holds one repository node of a Log window's model and runs its Log refresh. Marks from the
 * constructor and markDirty collect in a pending flag and rule set under the object's monitor. A
 * refresh clears them, reads the Log through the loader with the path filter merged into the
 * settings, and tells the listener only when the read succeeds. The graph's starting points come
 * from the node factory through RootsFilter.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository of a Log window's model with the Log read from it: the graph starts from the refs its node factory
 * knows, and a refresh asked for while the branch is not shown waits until it is shown again.
 */
final class LogModelBranch implements ModelBranch {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.log");

	@NotNull
	private final Model model;
	@NotNull
	private final ModelLocation node;
	@NotNull
	private final LogLoader logState;
	@NotNull
	private final LogNodeFactory nodeFactory;
	@NotNull
	private final ClientProvider clientProvider;
	@NotNull
	private final LogSettings settings;
	@NotNull
	private final TextSink sink;
	@NotNull
	private final RepositoryListener listener;
	@NotNull
	private final ModelFilter filter;
	@NotNull
	private final ChangeFilter changeFilter = new ChangeFilter(null, false);
	/**
	 * Insertion order is kept, so getRefreshState hands out the rules in the order they were
	 * marked, and duplicates collapse.
	 */
	private final Set<RepoRule> pendingRules = new LinkedHashSet<>();
	private boolean pendingRefresh;
	/**
	 * Volatile because setPathFilter and the background refresh can run on different threads; a
	 * refresh reads it once, when it builds its settings.
	 */
	@Nullable
	private volatile CommitPathFilter pathFilter;

	LogModelBranch(@NotNull Model model, @NotNull ModelLocation node, @NotNull LogLoader logState, @NotNull LogNodeFactory nodeFactory,
	               @NotNull ClientProvider clientProvider, @NotNull LogSettings settings, @NotNull TextSink sink,
	               @NotNull RepositoryListener listener, @NotNull Collection<RepoRule> rules) {
		this.model = model;
		this.node = node;
		this.logState = logState;
		this.nodeFactory = nodeFactory;
		this.clientProvider = clientProvider;
		this.settings = settings;
		this.sink = sink;
		this.listener = listener;
		this.filter = new RootsFilter(nodeFactory);
		markDirty(true, rules);
	}

	@NotNull
	@Override
	public RepositoryNodeKey getKey() {
		return node.getKey();
	}

	@NotNull
	@Override
	public ModelLocation getNode() {
		return node;
	}

	@NotNull
	@Override
	public Model getModel() {
		return model;
	}

	@NotNull
	@Override
	public LogLoader getLogState() {
		return logState;
	}

	@NotNull
	@Override
	public NodeCacheView getCacheView() {
		return nodeFactory;
	}

	@NotNull
	@Override
	public ModelFilter getFilter() {
		return filter;
	}

	@NotNull
	@Override
	public ChangeFilter getChangeFilter() {
		return changeFilter;
	}

	@NotNull
	@Override
	public synchronized Pair getRefreshState() {
		// Returns a copy of the rules, so later marks don't show in a state already handed out;
		// the flag and rules come from one locked read.
		return new Pair(pendingRefresh, new LinkedHashSet<>(pendingRules));
	}

	@Override
	public synchronized void markDirty(boolean refresh, @NotNull Collection rules) {
		// OR-ing keeps an earlier pending refresh, so markDirty(false, ...) never cancels it; only
		// refresh clears it.
		pendingRefresh |= refresh;
		pendingRules.addAll(rules);
	}

	@Nullable
	@Override
	public CommitPathFilter getPathFilter() {
		return pathFilter;
	}

	@Override
	public void setPathFilter(@NotNull List<String> paths) {
		// An empty list stores null rather than a filter over no paths.
		pathFilter = paths.isEmpty() ? null : new CommitPathFilter(paths, null);
	}

	@Override
	public void refresh(@NotNull Collection paths, @NotNull ModelFilter filter) {
		// Runs the three-argument refresh on the default background executor with default protocol
		// flags, so the caller returns at once.
		BackgroundJobs.submit(() -> refresh(paths, filter, ProtocolFlags.DEFAULT), BackgroundJobs.defaultExecutor());
	}

	@Override
	public void refresh(@NotNull Collection paths, @NotNull ModelFilter filter, @Nullable ProtocolFlags protocolFlags) {
		synchronized (this) {
			// The pending state is cleared under the lock before the read, so marks made during
			// the read stay pending for the next refresh; only the given paths leave the rule set.
			pendingRefresh = false;
			pendingRules.removeAll(paths);
		}
		logState.incrementRequests();
		try {
			// The settings are rebuilt on each refresh, so a changed path filter takes effect on
			// the next read.
			final LogSettings filtered = new LogSettings(settings.getSortMode(), settings.isShowAll(),
				CommitPathFilter.combine(pathFilter, settings.getFilterSource()));
			logState.refresh(clientProvider, filter, filtered, LogOptions.DEFAULT, null, SortOrder.asIs, sink,
				protocolFlags != null ? protocolFlags : ProtocolFlags.DEFAULT);
		} catch (GitException e) {
			// On failure the listener is not told, and the pending state cleared above stays
			// cleared.
			LOG.warn("Reading the Log of " + node.getPath() + " failed: " + e.getMessage());
			return;
		}
		listener.repositoryLoaded(this);
	}

	/**
	 * Leaves no refs out and includes hidden ones, so only the node factory decides where the
	 * graph starts.
	 */
	private static final class RootsFilter implements ModelFilter {
		@NotNull
		private final LogNodeFactory nodeFactory;

		RootsFilter(@NotNull LogNodeFactory nodeFactory) {
			this.nodeFactory = nodeFactory;
		}

		@NotNull
		@Override
		public LogFilter createFilter(@NotNull LogState state) {
			return nodeFactory.createFilter(state);
		}

		@NotNull
		@Override
		public Collection<CommitId> getExcludedRefs() {
			return Collections.emptySet();
		}

		@Override
		public boolean isIncludeHidden() {
			return true;
		}
	}
}
