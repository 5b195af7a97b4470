package norterex;

import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository a Log window shows, with the window's selection: the commits selected in the graph, the refs
 * selected in the branches panel and the files selected in the files panel. Where only the focused part counts, the
 * branches panel's refs count only while it has the focus; the graph's commits always count.
 */
final class LogTabHolder implements Repo, TreeNodeData {
	private static final String BRANCHES_PANEL = "branches";

	@NotNull
	private final NodeCacheHolder nodeCaches;
	@NotNull
	private final SharedState sharedState;
	@NotNull
	private final GraphView graphView;
	@NotNull
	private final RefTablePanel refsPanel;
	@NotNull
	private final LogChangesView changesView;
	@NotNull
	private final ViewBinder filesPanel;
	@Nullable
	private final SelectionTracker repositories;
	@NotNull
	private final Preferences prefs;
	private final SelectionListener repositoryListener;

	LogTabHolder(@NotNull LogHost host, @NotNull NodeCacheHolder nodeCaches, @NotNull SharedState sharedState, @NotNull GraphView graphView,
	             @NotNull RefTablePanel refsPanel, @Nullable CommentsPanel comments, @NotNull LogChangesView changesView,
	             @NotNull ViewBinder filesPanel, @NotNull EventBus eventBus, @Nullable SelectionTracker repositories,
	             @NotNull Preferences prefs) {
		this.nodeCaches = nodeCaches;
		this.sharedState = sharedState;
		this.graphView = graphView;
		this.refsPanel = refsPanel;
		this.changesView = changesView;
		this.filesPanel = filesPanel;
		this.repositories = repositories;
		this.prefs = prefs;
		this.repositoryListener = host::refreshActions;
	}

	/**
	 * Brings the window's actions in line when the open repositories change.
	 */
	void attach(@NotNull RepositorySet repositorySet) {
		repositorySet.addSelectionListener(this.repositoryListener);
	}

	void detach(@NotNull RepositorySet repositorySet) {
		repositorySet.removeSelectionListener(this.repositoryListener);
	}

	/**
	 * The callback is run when the graph's selection or the focused panel changes.
	 */
	void setLayoutCallback(@NotNull Runnable callback) {
		this.graphView.addSelectionListener((Releasable) callback::run);
		this.sharedState.getPanelSelection().addListener(callback);
	}

	/**
	 * The listener is run when the graph's table scrolls.
	 */
	void setScrollListener(@NotNull Runnable listener) {
		final ScrollBar bar = this.graphView.getTable().getVerticalBar();
		if (bar != null) {
			bar.addListener(SWT.Selection, event -> listener.run());
		}
	}

	/**
	 * How far the graph's table is scrolled down, in pixels.
	 */
	int getScrollOffset() {
		final Table table = this.graphView.getTable();
		return table.getTopIndex() * table.getItemHeight();
	}

	/**
	 * What the status bar shows: the loading, or the selected commit or the number of selected commits.
	 */
	@NotNull
	String getStatusText() {
		if (this.nodeCaches.getNodeCache() == null) {
			return "";
		}
		if (getLogState() == null) {
			return LogLoader.LOADING;
		}
		final List<GraphNode> nodes = getSelectedNodes();
		if (nodes.size() > 1) {
			return nodes.size() + " " + Localization.translate("commits selected");
		}
		final GraphNode node = getSelectedNode();
		final CommitId commitId = node != null ? node.getCommitId() : null;
		if (commitId == null) {
			return "";
		}
		final StringBuilder text = new StringBuilder(commitId.getHash().substring(0, Math.min(7, commitId.getHash().length())));
		if (node.getAuthorName() != null) {
			text.append(' ').append(node.getAuthorName());
		}
		final Date date = node.getDate();
		if (date != null) {
			final DateFormat format = (DateFormat) this.prefs.getFormats().getDateFormat().clone();
			text.append(", ").append(format.format(date));
		}
		return text.toString();
	}

	/**
	 * The selected refs of the branches panel where it counts, else the selected commits.
	 */
	@NotNull
	List<?> getSelectionProvider(boolean focused) {
		if (!focused || isBranchesFocused()) {
			return this.refsPanel.getSelectedRefs();
		}
		return getSelectedItems();
	}

	@Nullable
	@Override
	public Repository3 getRepository() {
		final LogLoader loader = this.nodeCaches.getNodeCache();
		return loader != null ? loader.getRepository() : null;
	}

	@NotNull
	@Override
	public TreeNodeData getData() {
		return this;
	}

	/**
	 * The Log's repository is no entry of a tree.
	 */
	@Nullable
	@Override
	public TreeEntry getEntry() {
		return null;
	}

	@Override
	public boolean hasSelection(boolean focused) {
		return getSelectedRef(focused) != null || !getCommits(focused).getCommits().isEmpty();
	}

	@Nullable
	@Override
	public RefNode getSelectedRef(boolean focused) {
		if (focused && !isBranchesFocused()) {
			return null;
		}
		return single(this.refsPanel.getSelectedRefs());
	}

	@Nullable
	@Override
	public StashEntry getSelectedStash() {
		return isBranchesFocused() ? this.refsPanel.getSelectedStash() : null;
	}

	@NotNull
	@Override
	public CommitSet getCommits(boolean focused) {
		final List<CommitId> commits = new ArrayList<>();
		for (GraphNode node : getSelectedNodes()) {
			if (node.getCommitId() != null) {
				commits.add(node.getCommitId());
			}
		}
		final RefNode ref = getSelectedRef(focused);
		return new CommitSet(commits, ref != null ? ref.getRef() : null);
	}

	/**
	 * The commits dragged from the graph: its selected ones.
	 */
	@Nullable
	@Override
	public CommitSet getDraggedCommits(boolean focused) {
		final CommitSet commits = getCommits(false);
		return commits.getCommits().isEmpty() ? null : new CommitSet(commits.getCommits(), null);
	}

	/**
	 * The state of the repository as the Log read it, else as it was opened.
	 */
	@Nullable
	@Override
	public RepoState findState(boolean focused) {
		final RepoState state = getState(focused);
		if (state != null) {
			return state;
		}
		final Repository3 repository = getRepository();
		return repository instanceof RepoState ? (RepoState) repository : null;
	}

	@Nullable
	@Override
	public RepoState getState(boolean focused) {
		final LogState logState = getLogState();
		return logState != null ? logState.getRepoState() : null;
	}

	/**
	 * The selected ref, else the one selected commit, to merge; with mergeable, not the one checked out.
	 */
	@Nullable
	@Override
	public MergeRef findRef(boolean focused, boolean mergeable) {
		final LogState logState = getLogState();
		final RefNode ref = getSelectedRef(focused);
		if (ref != null) {
			if (mergeable && logState != null && ref.getRef().equals(logState.getBranchState().getCurrentBranch())) {
				return null;
			}
			return new MergeRef(ref.getRef().getShortName(), ref.getTarget());
		}
		final GraphNode node = focused && isBranchesFocused() ? null : getSelectedNode();
		final CommitId commitId = node != null ? node.getCommitId() : null;
		if (commitId == null || mergeable && logState != null && commitId.equals(logState.getHeadCommit())) {
			return null;
		}
		return new MergeRef(commitId.getHash(), commitId);
	}

	@NotNull
	@Override
	public ProgressMonitor getOwner() {
		return this.filesPanel.getMonitor();
	}

	/**
	 * The selected ref's name, else HEAD; none without a repository.
	 */
	@Nullable
	@Override
	public RefName getRefName(boolean focused) {
		if (!isOpen()) {
			return null;
		}
		final RefNode ref = getSelectedRef(focused);
		return ref != null ? ref.getRef() : RefName.DEFAULT;
	}

	/**
	 * The Log of the whole repository tracks it as primary, the Log of a file or directory as secondary.
	 */
	@Nullable
	@Override
	public TrackingInfo getTrackingInfo() {
		final LogLoader loader = this.nodeCaches.getNodeCache();
		if (loader == null) {
			return null;
		}
		final UrlFactory url = loader.getSettings();
		return new TrackingInfo(url.equals(UrlFactory.ROOT) ? TrackingKind.PRIMARY : TrackingKind.SECONDARY, url);
	}

	@Override
	public boolean isOpen() {
		return this.nodeCaches.getNodeCache() != null;
	}

	@Override
	public boolean isBroken() {
		final LogState logState = getLogState();
		return logState != null && !LogLoader.isRepositoryReady(logState.getRepoState());
	}

	@Override
	public boolean isLoaded(boolean focused) {
		final LogSnapshot snapshot = this.graphView.getSnapshot();
		return getLogState() != null && snapshot != null && snapshot.isLoaded();
	}

	@NotNull
	@Override
	public LogSnapshot getSnapshot() {
		final LogSnapshot snapshot = this.graphView.getSnapshot();
		return snapshot != null ? snapshot : new LogSnapshot(null);
	}

	@NotNull
	@Override
	public List<LogCommitItem> getSelectedItems() {
		final List<LogCommitItem> items = new ArrayList<>();
		final RepoState root = getState(false);
		if (root == null) {
			return items;
		}
		for (GraphNode node : getSelectedNodes()) {
			if (node.getCommitId() != null && node.getRecord() != null) {
				items.add(new CommitEntry(node, root));
			}
		}
		return items;
	}

	@Nullable
	@Override
	public GraphNode getSelectedNode() {
		return single(getSelectedNodes());
	}

	/**
	 * Selects the node's row of the graph, telling the graph's selection listeners.
	 */
	@Override
	public void selectNode(@NotNull GraphNode node) {
		final Table table = this.graphView.getTable();
		if (node.getIndex() < 0 || node.getIndex() >= table.getItemCount()) {
			return;
		}
		table.setSelection(node.getIndex());
		table.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Where the Log has read the repository, else the repository selected in the window.
	 */
	@NotNull
	@Override
	public RepoLocation getLocation() {
		final Repository3 repository = getRepository();
		if (repository != null) {
			return new RepoLocation(repository.getLocation());
		}
		final ModelRef ref = this.repositories != null ? this.repositories.getSelectedRef() : null;
		final Path path = ref != null ? ref.getPath() : null;
		return new RepoLocation(Objects.requireNonNull(path, "no repository"));
	}

	@NotNull
	@Override
	public List<FileChange> getSelectedFileChanges() {
		return this.filesPanel.getFilesView().getSelectedFiles();
	}

	/**
	 * The selected file change, where one only is selected.
	 */
	@Nullable
	@Override
	public FileChange getFocusedFileChange() {
		return single(getSelectedFileChanges());
	}

	@NotNull
	@Override
	public CommitSelection getCommitSelection() {
		final RepoState root = getState(false);
		return root != null ? CommitSelection.of(getSelectedNodes(), null, root) : CommitSelection.EMPTY;
	}

	@Nullable
	@Override
	public FileSplit getFileSplit() {
		final GraphNode node = getSelectedNode();
		final List<ChangeNode> files = new ArrayList<>();
		try {
			for (DiffEntry entry : ofType(this.filesPanel.getSelectedFiles(), DiffEntry.class)) {
				files.add(ChangeNode.createFromIndex(entry.getRepoPath(), entry.getRepository(), null, null));
			}
		} catch (ExecutionException e) {
			return null;
		}
		if (node == null || node.getCommitId() == null || files.isEmpty()) {
			return null;
		}
		return new FileSplit(files, node.getCommitId());
	}

	/**
	 * The selected files' changes, else the change the Changes view shows.
	 */
	@NotNull
	@Override
	public List getSelectedChanges() {
		final List<DiffEntry> changes = ofType(this.filesPanel.getSelectedFiles(), DiffEntry.class);
		if (changes.isEmpty() && this.changesView.getSelection() instanceof DiffEntry) {
			changes.add((DiffEntry) this.changesView.getSelection());
		}
		return changes;
	}

	private boolean isBranchesFocused() {
		return BRANCHES_PANEL.equals(this.sharedState.getPanelSelection().getSelected());
	}

	@NotNull
	private List<GraphNode> getSelectedNodes() {
		return ofType(this.graphView.getSelectedNodes(), GraphNode.class);
	}

	@Nullable
	private static <T> T single(@NotNull List<T> items) {
		return items.size() == 1 ? items.get(0) : null;
	}

	@NotNull
	private static <T> List<T> ofType(@NotNull Collection<?> items, @NotNull Class<T> type) {
		final List<T> result = new ArrayList<>();
		for (Object item : items) {
			if (type.isInstance(item)) {
				result.add(type.cast(item));
			}
		}
		return result;
	}

	@Nullable
	private LogState getLogState() {
		final LogLoader loader = this.nodeCaches.getNodeCache();
		return loader != null ? loader.state : null;
	}
}
