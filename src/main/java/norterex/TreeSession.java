package norterex;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log graph of a Log tab or window: the view of its rows and the holder of what it shows.
 */
public final class TreeSession implements LogPanelSet {
	private static final String VIEW_ID = "graph";
	private static final String PROMPT_ID = "logPrompt";

	@NotNull
	private final GraphView graphView;
	@NotNull
	private final GraphHolder graphHolder;
	@NotNull
	private final LogViewName logViewName;
	@NotNull
	private final RevealTarget commitTarget;
	@NotNull
	private final GraphCanvas canvas = new GraphRows();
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
		this.commitTarget = new GraphTarget(this.graphHolder);
		this.logViewName = factory;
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
	 * The graph's rows as drawn: their nodes, the ref labels in them, double-clicks on them and their size.
	 */
	@Override
	@NotNull
	public GraphCanvas getGraphCanvas() {
		return this.canvas;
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
			final Control control = this.graphView.createControl(parent, this.commitTarget, getShownRefs(this.graphHolder));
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

	/**
	 * The Log window that built the graph.
	 */
	@Override
	@NotNull
	public LogViewName getLogViewName() {
		return this.logViewName;
	}

	/**
	 * Asks for the text in a dialog over the graph's window.
	 */
	@Override
	@NotNull
	public PromptProvider getPromptProvider() {
		return this::askText;
	}

	/**
	 * The graph has no action of its own: its zoom, navigation and double-click are the window's actions.
	 */
	@Override
	public void registerActions(@NotNull Repo repo, @NotNull BiConsumer<ActionId, CheckableAction> registry) {
	}

	/**
	 * A double-click on a row runs the window's default action.
	 */
	@Override
	public void installActions(@NotNull ButtonProvider actions) {
		this.graphView.setDefaultAction(actions.getAction(ButtonIds.DEFAULT_ACTION));
	}

	/**
	 * Lays out the graph's columns anew, after their settings changed.
	 */
	@Override
	public void reload() {
		this.graphView.restoreLayout();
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

	@Nullable
	private String askText(@NotNull String title, @NotNull String initial) {
		final ProgressMonitor owner = new ProgressMonitor(this.graphView.getTable().getShell());
		final NameDialog dialog = new NameDialog(PROMPT_ID, title, title, "", "Text", initial, owner);
		return dialog.open() ? dialog.getName() : null;
	}

	/**
	 * The refs of the graph the holder shows; none before it shows one.
	 */
	@NotNull
	static RefFilter getShownRefs(@NotNull GraphHolder graphHolder) {
		final LogLoader shown = graphHolder.getLogState();
		return shown != null ? shown.getLogState().getBranchState() : RefFilter.empty();
	}

	private final class GraphRows implements GraphCanvas {
		private static final int ZOOM_PERCENT = 150;

		@Nullable
		private Font zoomedFont;
		@Nullable
		private Listener zoomedFontDisposer;

		@Override
		public void addDoubleClickAction(@NotNull Listener listener, @NotNull CheckableAction action) {
			TreeSession.this.graphView.getTable().addListener(SWT.MouseDoubleClick, listener);
		}

		@Override
		@Nullable
		public GraphHit hitTest(@NotNull Point location, @NotNull GraphNode node) {
			for (LayoutGroup group : node.getRefLayout().getGroupsAt(location.x)) {
				if (group.getData() instanceof RefEntry) {
					final RefName ref = ((RefEntry) group.getData()).getName();
					return () -> ref;
				}
			}
			return null;
		}

		@Override
		@NotNull
		public List<GraphNode> getNodes() {
			return TreeSession.this.graphView.getCommits();
		}

		@Override
		public void setZoomed(boolean zoomed) {
			final Table table = TreeSession.this.graphView.getTable();
			if (zoomed && this.zoomedFont == null) {
				final FontData[] fontData = table.getFont().getFontData();
				for (FontData data : fontData) {
					data.setHeight(data.getHeight() * ZOOM_PERCENT / 100);
				}
				final Font font = new Font(table.getDisplay(), fontData);
				final Listener disposer = event -> font.dispose();
				table.addListener(SWT.Dispose, disposer);
				table.setFont(font);
				this.zoomedFont = font;
				this.zoomedFontDisposer = disposer;
			}
			else if (!zoomed && this.zoomedFont != null) {
				table.setFont(null);
				if (this.zoomedFontDisposer != null) {
					table.removeListener(SWT.Dispose, this.zoomedFontDisposer);
					this.zoomedFontDisposer = null;
				}
				this.zoomedFont.dispose();
				this.zoomedFont = null;
			}
			TreeSession.this.graphView.refresh();
		}
	}
}
