package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log's Changes view: the changes of a file of the Files view, between the selected commit and its parent, or
 * between the working tree and the index.
 */
final class LogChangesView extends ChangesForm implements ChangesFilterView {
	/**
	 * Of the Log's changes only the working tree's can be reverted, and they are reverted into the working tree.
	 */
	private static final ChangesSettings REVERT_WORKING_TREE = () -> TargetSide.WORKING_TREE;

	private final List<CheckableAction> extraActions = new ArrayList<>();
	@Nullable
	private CheckableAction openAction;
	@Nullable
	private Repo window;

	LogChangesView(@NotNull NodeCacheHolder logHost, @NotNull RepositoryStatus repositoryStatus, @NotNull DiffSettings diffSettings,
	               @NotNull ViewBinder fileSelection, @NotNull ClientFactory clientFactory, @NotNull ViewServices diffCache,
	               @NotNull BaseContext fileHistory, @Nullable HostingProvider hostingProvider, @NotNull Supplier<ConfigSettings> config,
	               @NotNull Environment resources, @NotNull Progress queue, @NotNull ProgressMonitor monitor,
	               @NotNull CommandLog commandLog, @NotNull SettingsStore settingsStore, @NotNull Theme theme,
	               @NotNull ViewContext viewContext, boolean preserveViewOnSwitch) {
		super(null, REVERT_WORKING_TREE, clientFactory, fileHistory, diffCache, new QueueDispatcher(queue), monitor, null,
		      commandLog::add, null, viewContext, preserveViewOnSwitch);
		fileSelection.setFileListener(entry -> {
			if (entry != null) {
				showChange(entry, ScrollMode.TO_FIRST_CHANGE);
			} else if (getSelection() != null) {
				clear();
			}
		});
	}

	/**
	 * Binds the view to its window, whose Files view picks the file shown; the window's status area and columns are
	 * laid out by the window itself.
	 */
	void init(@NotNull Repo window, @Nullable Control statusArea, @NotNull ColumnLayouter layouter) {
		this.window = window;
	}

	@NotNull
	PanelDescriptor createView(@NotNull String id, @NotNull SharedState state) {
		return new SelectablePanel(id, state.getPanelSelection(), parent -> createContent(new FormToolkit(), parent));
	}

	/**
	 * Reads the shown file anew, e.g. after the hosting providers changed.
	 */
	void reset() {
		reload();
	}

	/**
	 * Shows the change of the next file (or with next false, the previous one) that has changes.
	 */
	@NotNull
	CheckableAction createNavigateAction(boolean next) {
		return new CheckableAction(next ? "Next Change" : "Previous Change") {
			@Override
			protected void onToggle() {
				showNextChange(next ? 1 : -1);
			}
		};
	}

	/**
	 * The texts' context menu ends with the window's actions on the shown file, labelled as in the window's menus.
	 */
	void bindActions(@NotNull ActionMap actions, @NotNull AppCache scope, @NotNull ProgressMonitor monitor) {
		final MenuModel menu = new MenuModel("Changes");
		for (ActionId id : List.of(LogActionKeys.STAGE, LogActionKeys.UNSTAGE, LogActionKeys.DISCARD)) {
			menu.addKnownAction(id, scope);
		}
		menu.addSeparator();
		for (ActionId id : List.of(LogActionKeys.SHOW_HISTORY, LogActionKeys.BLAME)) {
			menu.addKnownAction(id, scope);
		}
		setActions(actions, menu);
	}

	/**
	 * The view shows the changes of the one file picked in the Files view, so it has no filter field of its own: the
	 * line naming the shown file stands for it.
	 */
	@Override
	public void setFilterVisible(boolean visible) {
		setTitleVisible(visible);
	}

	/**
	 * The action that opens the shown file, offered in the texts' context menu.
	 */
	void setOpenAction(@NotNull CheckableAction openAction) {
		this.openAction = openAction;
	}

	/**
	 * Further actions the texts' context menu offers, e.g. to resolve the shown conflict.
	 */
	void setExtraActions(@NotNull ActionMap actions) {
		this.extraActions.clear();
		this.extraActions.addAll(actions.getActions());
	}

	@Override
	protected void decorateSelection(@NotNull DiffSide side, int button, @NotNull DiffLocation target, MenuBuilder menu) {
		super.decorateSelection(side, button, target, menu);
		if (this.openAction != null) {
			menu.add(this.openAction);
		}
		for (CheckableAction action : this.extraActions) {
			menu.add(action);
		}
	}

	@Override
	protected boolean hasPendingChanges(RepoRef repo) {
		final DiffEntry entry = (DiffEntry) getSelection();
		return entry != null && entry.getUrl().getFileKey().equals(repo.getFileKey());
	}

	@NotNull
	@Override
	protected RepoFileSystem resolveFileSystem(@NotNull Object selection) {
		return ((DiffEntry) selection).getRepository();
	}

	@NotNull
	@Override
	protected ChangesSource resolveChanges(@NotNull Object selection) {
		final DiffEntry entry = (DiffEntry) selection;
		return new RepoDiffSource(entry, entry.getRepository(), (DateFormat) DateFormats.DATE.clone());
	}

	@NotNull
	@Override
	protected Markers resolveSelection(@NotNull Object selection) {
		return Markers.EMPTY;
	}

	/**
	 * A revert of working tree lines asks first; the other changes are not reverted.
	 */
	@Override
	protected void restoreState(@NotNull Object selection, @NotNull Object state) {
		final DiffEntry entry = (DiffEntry) selection;
		setSelectionHandler(entry.getNewSide() == SideType.WORKING_TREE ? createRevertListener(entry.getRepoPath()) : defaultSelectionHandler);
	}

	@Override
	protected boolean isIgnoredFile(@NotNull Object selection) {
		return false;
	}

	@NotNull
	@Override
	protected PathPrefix getLocation(@NotNull Object selection) {
		return ((DiffEntry) selection).getRepoPath();
	}

	/**
	 * Runs the view's loading and saving in the Log's queue.
	 */
	private static final class QueueDispatcher implements TaskDispatcher {
		@NotNull
		private final Progress queue;

		QueueDispatcher(@NotNull Progress queue) {
			this.queue = queue;
		}

		@Override
		public void submit(@NotNull BackgroundJob job) {
			queue.submitTask(job);
		}

		@Override
		public void runLater(@NotNull Runnable work) {
			execute(work);
		}

		@Override
		public void execute(@NotNull Runnable command) {
			queue.submitTask((clientFlags, protocolFlags) -> {
				command.run();
				return null;
			});
		}
	}
}
