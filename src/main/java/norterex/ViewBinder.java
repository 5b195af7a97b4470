package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binds the Log window's selected commits to its details panels: what is selected (one commit, two commits, or the
 * working tree against a commit) and the reviews shown for it.
 */
final class ViewBinder implements Scheduler, PanelBuilder {
	@NotNull
	private final NodeCacheProvider nodeCaches;
	@NotNull
	private final CommitModelStore commitModels;
	@NotNull
	private final ProviderSettings providerSettings;
	@NotNull
	private final GitSession session;
	@NotNull
	private final ClientEnvironment clientEnvironment;
	@NotNull
	private final ExecutionGate executionGate;
	@NotNull
	private final Credentials credentials;
	@NotNull
	private final Preferences prefs;
	private final boolean showReviews;
	@NotNull
	private final HostingProvider hostingProvider;
	@NotNull
	private final CommitSettings commitSettings;
	@NotNull
	private final HistoryStore historyStore;
	@NotNull
	private final Shell shell;
	@NotNull
	private final Notifier notifier;
	private final List<Object> selectedFiles = new ArrayList<>();
	@NotNull
	private final CheckableAction togglePanelAction = new FilesPanelToggle();
	@Nullable
	private ButtonProvider actions;
	@Nullable
	private NodeSelection selection;
	@Nullable
	private SelectionModel selectionModel;
	@Nullable
	private FileTable filesTable;
	@Nullable
	private Repo repo;
	@Nullable
	private Consumer<Object> fileListener;
	@Nullable
	private SideType[] sides;
	private long filesRequest;
	private boolean disposed;

	ViewBinder(@NotNull NodeCacheProvider nodeCaches, @NotNull CommitModelStore commitModels, @NotNull ProviderSettings providerSettings,
	           @NotNull GitSession session, @NotNull ClientEnvironment clientEnvironment, @NotNull ExecutionGate executionGate,
	           @NotNull Credentials credentials, @NotNull Preferences prefs, boolean showReviews, @NotNull HostingProvider hostingProvider,
	           @NotNull CommitSettings commitSettings, @NotNull HistoryStore historyStore, @NotNull Shell shell, @NotNull Notifier notifier) {
		this.nodeCaches = nodeCaches;
		this.commitModels = commitModels;
		this.providerSettings = providerSettings;
		this.session = session;
		this.clientEnvironment = clientEnvironment;
		this.executionGate = executionGate;
		this.credentials = credentials;
		this.prefs = prefs;
		this.showReviews = showReviews;
		this.hostingProvider = hostingProvider;
		this.commitSettings = commitSettings;
		this.historyStore = historyStore;
		this.shell = shell;
		this.notifier = notifier;
	}

	/**
	 * Binds the views to the window's actions and to the repository the window shows.
	 */
	void init(@NotNull WindowActions actions, @NotNull Lookup lookup, @NotNull ServiceContext services, @NotNull Repo repo,
	          @NotNull Set<String> sessionKeys, @NotNull TaskRunner taskRunner, @NotNull LogContextFactory contextFactory,
	          @NotNull ModelFormatter toolbarFactory) {
		this.repo = repo;
	}

	/**
	 * Shows the selection with the files selected in it; the Files view lists the files it changes.
	 */
	void setSelection(@NotNull NodeSelection selection, @NotNull List selectedFiles) {
		this.selection = selection;
		this.selectedFiles.clear();
		this.selectedFiles.addAll(selectedFiles);
		if (this.fileListener != null) {
			this.fileListener.accept(null);
		}
		showChangedFiles(selection);
	}

	/**
	 * Lists, in the background, the files the selected commit changes, or that differ between the two selected
	 * sides, in the Files view; a later selection replaces it.
	 */
	private void showChangedFiles(@NotNull NodeSelection selection) {
		final FileTable table = this.filesTable;
		final RepoState state = this.repo != null ? this.repo.getState(false) : null;
		final long request = ++this.filesRequest;
		if (table == null || table.isDisposed()) {
			return;
		}
		final NodeResult from = selection.getFrom();
		final CommitResult to = selection.getTo();
		if (state == null) {
			table.setPaths(List.of());
			return;
		}
		final CommitId newCommit = !(from instanceof CommitResult) ? null : to == null ? ((CommitResult) from).getCommitId() : to.getCommitId();
		final SideType[] sides = {newCommit != null ? SideType.ofCommit(newCommit) : SideType.WORKING_TREE,
		                          to == null ? null : SideType.ofCommit(from instanceof CommitResult ? ((CommitResult) from).getCommitId() : to.getCommitId())};
		this.executionGate.execute(() -> {
			List<String> paths = List.of();
			try {
				final RepoCommandExecutor git = new RepoCommandExecutor(state.getDirectory(), state.getEnvironment());
				if (newCommit == null && to == null) {
					final CommitId head = git.readCommit("HEAD");
					paths = git.listChangedFiles(null, head);
					sides[1] = SideType.ofCommit(head);
				}
				else if (to == null) {
					paths = git.listChangedFiles(newCommit, false);
					sides[1] = SideType.ofCommit(git.readCommit(newCommit.getHash() + "^"));
				}
				else {
					paths = git.listChangedFiles(from instanceof CommitResult ? ((CommitResult) from).getCommitId() : null, to.getCommitId());
				}
			}
			catch (GitException rootCommit) {
			}
			final List<String> changed = paths;
			this.executionGate.onResult(monitor -> {
				if (request == this.filesRequest && !table.isDisposed()) {
					this.sides = sides;
					table.setPaths(changed);
				}
			});
		});
	}

	/**
	 * The files selected in the shown selection.
	 */
	@NotNull
	List<Object> getSelectedFiles() {
		return new ArrayList<>(this.selectedFiles);
	}

	@NotNull
	ProgressMonitor getMonitor() {
		return this.executionGate.getMonitor();
	}

	@Nullable
	NodeSelection getSelection() {
		return this.selection;
	}

	void setSelectionModel(@Nullable SelectionModel selectionModel) {
		this.selectionModel = selectionModel;
	}

	/**
	 * Shows the current selection again, e.g. after the working tree changed.
	 */
	void refresh() {
		final NodeSelection current = this.selection;
		if (current != null) {
			setSelection(current, new ArrayList<>(this.selectedFiles));
		}
	}

	/**
	 * The hosting provider's reviews changed: they are read again for the current selection.
	 */
	void refreshReviews() {
		if (this.showReviews) {
			refresh();
		}
	}

	void clear() {
		this.selection = null;
		this.selectedFiles.clear();
		this.filesRequest++;
		final FileTable table = this.filesTable;
		if (table != null && !table.isDisposed()) {
			table.setPaths(List.of());
		}
	}

	void dispose() {
		clear();
		this.selectionModel = null;
		this.disposed = true;
	}

	@Override
	public boolean isDisposed() {
		return this.disposed || this.shell.isDisposed();
	}

	/**
	 * The Files view: the files selected in it, as far as they are changes.
	 */
	@NotNull
	SelectionChecker getFilesView() {
		return () -> {
			final List<FileChange> changes = new ArrayList<>();
			for (Object file : this.selectedFiles) {
				if (file instanceof FileChange) {
					changes.add((FileChange) file);
				}
			}
			return changes;
		};
	}

	/**
	 * The Files view's panel: the table of files below the field that filters them by name.
	 */
	@NotNull
	PanelDescriptor createView(@NotNull SharedState state, @NotNull Supplier<ConfigSettings> config) {
		return new SelectablePanel("files", state.getPanelSelection(), parent -> {
			final FileTable table = new FileTable(parent);
			this.filesTable = table;
			table.getControl().setVisible(this.togglePanelAction.isChecked());
			table.getTable().addListener(SWT.DefaultSelection, event -> runDefaultAction());
			table.getTable().addListener(SWT.Selection, event -> showFile(event.item));
			final NodeSelection current = this.selection;
			if (current != null) {
				showChangedFiles(current);
			}
			return table.getControl();
		});
	}

	/**
	 * Whether a path passes the name filter typed into the Files view; all do while the view is not shown.
	 */
	@NotNull
	Predicate<String> getFileFilter() {
		return path -> {
			final FileTable table = this.filesTable;
			if (table == null || table.isDisposed()) {
				return true;
			}
			return path.toLowerCase(Locale.ROOT).contains(table.getViewer().getText().toLowerCase(Locale.ROOT));
		};
	}

	/**
	 * Shows or hides the Files view.
	 */
	@Override
	@NotNull
	public CheckableAction getTogglePanelAction() {
		return this.togglePanelAction;
	}

	/**
	 * A double-click on a file in the Files view runs the window's default action for files.
	 */
	@Override
	public void installActions(@NotNull ButtonProvider actions) {
		this.actions = actions;
	}

	@Override
	public void reload() {
		refresh();
	}

	/**
	 * The file selected in the Files view is shown in the Changes view, between the sides the Files view lists.
	 */
	void setFileListener(@NotNull Consumer<Object> fileListener) {
		this.fileListener = fileListener;
	}

	private void showFile(@Nullable Widget item) {
		final RepoState state = this.repo != null ? this.repo.getState(false) : null;
		final SideType[] shown = this.sides;
		if (item instanceof TableItem && state != null && shown != null && this.fileListener != null) {
			final DiffEntry entry = new DiffEntry(state, ((TableItem) item).getText(), null, shown[0], shown[1], shown[0] == SideType.WORKING_TREE ? IndexMode.MODIFIED : null, shown[1] != null ? ChangeKind.MODIFIED : ChangeKind.ADDED, false);
			this.selectedFiles.clear();
			this.selectedFiles.add(entry);
			this.fileListener.accept(entry);
		}
	}

	private void runDefaultAction() {
		final ButtonProvider buttons = this.actions;
		final CheckableAction action = buttons != null ? buttons.getAction(ButtonIds.FILE_DEFAULT_ACTION) : null;
		if (action != null) {
			action.invoke();
		}
	}

	private final class FilesPanelToggle extends CheckableAction {
		FilesPanelToggle() {
			super("Files");
			setDescription("If selected, the files of the selected commits are shown.");
			setCheckable(true);
			setChecked(true);
		}

		@Override
		protected void onToggle() {
			final FileTable table = ViewBinder.this.filesTable;
			if (table != null && !table.isDisposed()) {
				final Control control = table.getControl();
				control.setVisible(isChecked());
				control.getParent().layout(true);
			}
		}
	}
}
