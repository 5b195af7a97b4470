package norterex;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log graph of a Log tab or window: the view of its rows and the holder of what it shows.
 */
public final class TreeSession {
	private static final String VIEW_ID = "graph";

	@NotNull
	private final GraphView graphView;
	@NotNull
	private final GraphHolder graphHolder;
	@NotNull
	private final RevealTarget commitTarget = new GraphTarget();
	@Nullable
	private TreeUpdater tree;
	@Nullable
	private ReviewPanels reviews;
	@Nullable
	private RepositoryLog log;

	/**
	 * The graph shows the loader the nodes hold, with all of its refs where showAll is set; the branches, where the
	 * Log has them, tell the change filter it is shown with.
	 */
	public <V extends GraphView> TreeSession(@NotNull NodeCacheHolder nodes, @Nullable SelectedBranchSource branches, boolean showAll,
	                                         @NotNull GraphViewFactory<V> factory) {
		final ShownGraph graph = new ShownGraph(nodes, branches, showAll);
		final V view = factory.createGraphView(graph);
		this.graphView = view;
		this.graphHolder = factory.createGraphHolder(view, graph, this::updatePanels);
	}

	/**
	 * The panels that follow the graph: the tree is given each graph loaded, the reviews show its repository's, and
	 * the repository's log is reset when the graph is cleared.
	 */
	public void setPanels(@NotNull TreeUpdater tree, @Nullable ReviewPanels reviews, @NotNull RepositoryLog log) {
		this.tree = tree;
		this.reviews = reviews;
		this.log = log;
	}

	@NotNull
	public GraphView getGraphView() {
		return this.graphView;
	}

	@NotNull
	public GraphHolder getGraphHolder() {
		return this.graphHolder;
	}

	/**
	 * Brings commits into the graph and selects them.
	 */
	@NotNull
	public RevealTarget getCommitTarget() {
		return this.commitTarget;
	}

	/**
	 * The graph's panel; focusing it makes it the window's selected panel.
	 */
	@NotNull
	public PanelDescriptor createView(@NotNull SharedState state) {
		return PanelDescriptor.of(VIEW_ID, parent -> {
			final Control control = this.graphView.createControl(parent, this.commitTarget, this.getShownRefs());
			control.addListener(SWT.FocusIn, event -> state.getPanelSelection().setSelected(VIEW_ID));
			return control;
		});
	}

	/**
	 * Loads the shown repository's graph again, showing its progress in the scope and selecting what the hint asks for.
	 */
	public void reload(@NotNull ReloadMode mode, @Nullable SelectionRequest hint, @NotNull CommitSetSource commits,
	                   @NotNull ProgressScope scope) throws GitException {
		final RefreshMode refreshMode = mode == ReloadMode.RESET ? RefreshMode.RESET : RefreshMode.DEFAULT;
		this.graphHolder.requestLoad(Collections.emptySet(), refreshMode, commits.isFiltered(), hint, scope, ProtocolFlags.NONE);
	}

	public void prepareGraph() {
		this.graphHolder.prepare();
	}

	public void updateGraph() {
		this.graphHolder.refresh();
		this.graphView.refresh();
	}

	public void clear() {
		this.graphHolder.prepare();
		if (this.log != null) {
			this.log.reset();
		}
	}

	public void dispose() {
		this.graphView.dispose();
	}

	private void updatePanels(@NotNull LogResult graph, boolean refresh) {
		if (this.reviews != null) {
			this.reviews.select(graph.getRepository().getLocation());
		}
		if (this.tree != null) {
			this.tree.update(graph, refresh);
		}
	}

	@NotNull
	private RefFilter getShownRefs() {
		final LogLoader shown = this.graphHolder.getLogState();
		return shown != null ? shown.getLogState().getBranchState() : RefFilter.empty();
	}

	private void select(@NotNull CommitId commitId) {
		this.graphHolder.refreshWith(RefreshMode.DEFAULT, false,
			new SingleCommitSelection(commitId, this.graphHolder.captureSelection()), Collections.singleton(commitId));
	}

	private final class GraphTarget implements RevealTarget {
		@Override
		public void reveal(@NotNull RevealRequest request) {
			TreeSession.this.select(request.getCommitId());
		}

		@Override
		public void select(@NotNull CommitSelection selection) {
			final CommitId target = selection.getTarget();
			if (target != null) {
				TreeSession.this.select(target);
			}
		}

		@Override
		public void select(@NotNull PendingChange change) {
			TreeSession.this.select(change.getCommitId());
		}

		@Override
		public void enqueue(@NotNull SetVersionAction action) {
			TreeSession.this.select(action.getCommitId());
		}
	}
}
