/*
 * Builds the graphs of a Log window's panels through the window's graph factory and loads them in
 * the background. Calls go in order: createGraph, then createControl, then loadGraph. loadGraph
 * runs the load on the context's executor and then, through the monitor's onResult, shows the
 * graph and runs the done callback. A graph given a remote is updated with that remote's refs when
 * it is first loaded.
 */
package norterex;

import com.miratra.norterex.RepositoryContext;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The graphs of a Log window's panels, built by the window as its own graph is: each with its own loader, showing
 * all of the repository's refs, or only the remote's where one is given.
 */
final class WindowPanelGraphs implements PanelGraphFactory {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.log.panel");

	@NotNull
	private final GraphViewFactory<LogGraphModel> window;
	@NotNull
	private final RepositoryContext context;

	WindowPanelGraphs(@NotNull GraphViewFactory<LogGraphModel> window, @NotNull RepositoryContext context) {
		this.window = window;
		this.context = context;
	}

	@NotNull
	@Override
	public LogGraphPanel createGraph(@NotNull Repository3 repository, @Nullable RemoteConfig2 remote, @NotNull LogOptions options) {
		return new PanelGraph(repository, remote, options);
	}

	@NotNull
	@Override
	public Control createControl(@NotNull LogGraphPanel graph, @NotNull Composite parent) {
		return ((PanelGraph) graph).createControl(parent);
	}

	@Override
	public void loadGraph(@NotNull LogGraphPanel graph, @NotNull LogFilter filter, boolean preselectLastCommit,
	                      @NotNull ProgressMonitor monitor, @NotNull Runnable done) {
		final PanelGraph panel = (PanelGraph) graph;
		// The load runs off the UI thread. A GitException is reported only when the user has not
		// cancelled, and the show-and-done step still follows a failed load.
		context.getExecutor().execute(() -> {
			try {
				panel.load(filter, monitor);
			} catch (GitException e) {
				if (!monitor.isCancelled()) {
					ErrorHandler.show(e, false, monitor);
				}
			}
			// Showing the graph and running done are handed to the monitor's onResult, so done
			// always runs after show.
			monitor.onResult(owner -> {
				panel.show(preselectLastCommit);
				done.run();
			});
		});
	}

	/**
	 * One panel's graph: its model and holder are made through the window's factory when it is
	 * constructed, and its loader is made on the first load.
	 */
	private final class PanelGraph implements LogGraphPanel, NodeCacheHolder {
		@NotNull
		private final Repository3 repository;
		@Nullable
		private final RemoteConfig2 remote;
		@NotNull
		private final LogOptions options;
		@NotNull
		private final ShownGraph graph;
		@NotNull
		private final LogGraphModel model;
		@NotNull
		private final GraphHolder holder;
		/**
		 * Volatile, because load sets it on the executor thread while getNodeCache may read it on
		 * another.
		 */
		@Nullable
		private volatile LogLoader loader;

		PanelGraph(@NotNull Repository3 repository, @Nullable RemoteConfig2 remote, @NotNull LogOptions options) {
			this.repository = repository;
			this.remote = remote;
			this.options = options;
			this.graph = new ShownGraph(this, null, remote == null);
			this.model = window.createGraphView(graph);
			// The holder's callback does nothing, and the holder is refreshed explicitly in
			// createControl and show.
			this.holder = window.createGraphHolder(model, graph, (loaded, refresh) -> {
			});
		}

		@Nullable
		@Override
		public LogLoader getNodeCache() {
			return loader;
		}

		@NotNull
		Control createControl(@NotNull Composite parent) {
			// The holder is refreshed right away, so the new control shows what has been loaded so
			// far.
			final Control control = model.createControl(parent, new GraphTarget(holder), TreeSession.getShownRefs(holder));
			holder.refresh();
			return control;
		}

		/**
		 * Loads the graph of the shown refs and of the commits the filter names, opening the repository's Log the first time.
		 */
		synchronized void load(@NotNull LogFilter filter, @NotNull ProgressMonitor monitor) throws GitException {
			final ClientFactory clients = context.getClientFactory();
			// The flags report stopped once the monitor is cancelled, so cancelling the panel
			// interrupts the loader's work.
			final ProtocolFlags flags = ProtocolFlags.NONE.orStoppedBy(monitor::isCancelled);
			final LogSettings settings = new LogSettings(LogSettings.defaultSortMode, graph.isShowAll(), null);
			// Synchronization makes two loads run one after the other, so only the first one
			// creates a loader; later loads reuse it.
			LogLoader shown = loader;
			if (shown == null) {
				// The client environment only has to last while the loader is created, and it is
				// closed right after.
				try (RepoContext env = clients.createClientEnvironment(repository)) {
					shown = LogLoader.create(repository, false, LogMode.DEFAULT, context.getCacheManager(), UrlFactory.ROOT, null, false,
						env, settings, new UpdateContext(env), LOG::info, flags);
				}
				if (remote != null) {
					graph.update(remote.getRefs(), shown.getLogState(), Collections.emptySet());
				}
				// The loader is published only after creation and the remote's refs have
				// succeeded, so a failed first load leaves it null and the next load tries again.
				loader = shown;
			}
			// The request count is raised on every load, the first included, before the loader
			// refreshes the graph for the filter.
			shown.incrementRequests();
			shown.refresh(clients, new LogGraphLoader.RequestedRefs(graph, Collections.emptySet(), state -> filter), settings,
				options, null, SortOrder.asIs, (source, text) -> monitor.setText(text), flags);
		}

		/**
		 * Shows the graph loaded last, selecting the HEAD commit where asked; nothing before the control is built.
		 */
		void show(boolean preselectLastCommit) {
			// The graph table exists only once createControl has run, so a load that finishes
			// earlier shows nothing here.
			if (model.getGraphTable() == null || model.isDisposed()) {
				return;
			}
			holder.refresh();
			if (!preselectLastCommit) {
				return;
			}
			// Selects only the first commit marked as HEAD and scrolls to it; with no such commit,
			// the selection is left as it was.
			for (GraphNode node : model.getCommits()) {
				if (node.isHead()) {
					model.setCommits(Collections.singletonList(node), false);
					model.scrollToSelection();
					return;
				}
			}
		}

		@Override
		public void addTableListener(Listener listener, UiAction table) {
			model.addTableListener(listener, table);
		}

		@Override
		public Set<GraphNode> getSelectedCommitSet() {
			return model.getSelectedCommitSet();
		}

		@Nullable
		@Override
		public RefAtPoint findRefAt(Point pt, GraphNode node) {
			return model.findRefAt(pt, node);
		}

		@Override
		public void addSelectionListener(RowSelectionListener listener) {
			model.addSelectionListener(listener);
		}

		@Override
		public void addContentListener(@NotNull ContentChangeListener contentListener) {
			model.addContentListener(contentListener);
		}

		@Override
		public void dispose() {
			model.dispose();
		}
	}
}
