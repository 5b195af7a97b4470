/*
 * Shows a repository's refs as a tree that is cleared and rebuilt on each update from a freshly
 * opened git repository, and restores the earlier selection by key. The setters supply the
 * toolbar, key listener, commit selector and drag context. createControl reads the toolbar and key
 * listener only when the panel is built, so these must be set first. A single selected ref in the
 * tree, or a single selected commit in the graph, can be dragged. The dragged field carries it
 * from drag start to drop, where a dialog offers merge, move, reset or track. The table field is
 * null until installTable runs and again after the tree is disposed, so readers check it.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log window's branches panel: a tree of the shown repository's refs as {@link BranchTreeBuilder} groups them, filled from
 * each graph shown.
 */
final class ReviewHolder implements RefTablePanel, TreeUpdater, ConfigFileDirectory {
	@NotNull
	private final BaseContext branchSource;
	@NotNull
	private final ListenerBag listeners;
	@NotNull
	private final ListenerParams params;
	@NotNull
	private final HostingProvider hostingProvider;
	@NotNull
	private final Runnable changeSubscriber;
	@NotNull
	private final RefCache refCache;
	/**
	 * Key and menu actions for the tree; installTable attaches them to the tree.
	 */
	private final SelectionActions keyActions = new SelectionActions();
	@Nullable
	private KeyListener keyListener;
	@Nullable
	private Consumer<CommitId> commitSelector;
	/**
	 * Set by installDragAndDrop; until then drop does nothing.
	 */
	@Nullable
	private ServiceContext services;
	/**
	 * The checked-out branch as of the last update; drop compares the target with it to choose
	 * merge or reset.
	 */
	@Nullable
	private RefName current;
	/**
	 * Either a RefNode from the tree or a CommitId from the graph, whichever drag started last.
	 */
	@Nullable
	private Object dragged;
	@Nullable
	private PopupHandler toolbar;
	@Nullable
	private Tree table;
	@Nullable
	private ChangeLoader changeLoader;
	/**
	 * Its commit selection supplies what a drag from the graph carries.
	 */
	@Nullable
	private Repo window;

	private ReviewHolder(@NotNull BaseContext branchSource, @NotNull ListenerBag listeners, @NotNull ListenerParams params,
	                     @NotNull HostingProvider hostingProvider, @NotNull Runnable changeSubscriber, @NotNull RefCache refCache) {
		this.branchSource = branchSource;
		this.listeners = listeners;
		this.params = params;
		this.hostingProvider = hostingProvider;
		this.changeSubscriber = changeSubscriber;
		this.refCache = refCache;
	}

	@NotNull
	static ReviewHolder create(@NotNull BaseContext branchSource, @NotNull ListenerBag listeners, @NotNull ListenerParams params,
	                           @NotNull HostingProvider hostingProvider, @NotNull Runnable changeSubscriber, @NotNull RefCache refCache) {
		final ReviewHolder holder = new ReviewHolder(branchSource, listeners, params, hostingProvider, changeSubscriber, refCache);
		// The change subscriber is registered as soon as the holder exists, before any panel is
		// built.
		listeners.add(changeSubscriber);
		return holder;
	}

	@NotNull
	PanelDescriptor createView(@NotNull String id, @NotNull SharedState filterState) {
		return new PanelDescriptor() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public Control createControl(@NotNull Composite parent) {
				// The toolbar and key listener are read now, so setting them later does not affect
				// an already built panel.
				return ToolbarPanel.create(parent, toolbar, panel -> {
					final Tree table = new Tree(panel, SWT.MULTI | SWT.V_SCROLL);
					// Focus or selection marks this panel's id as the selected panel in the shared
					// filter state.
					table.addListener(SWT.FocusIn, event -> filterState.getPanelSelection().setSelected(id));
					table.addListener(SWT.Selection, event -> {
						filterState.getPanelSelection().setSelected(id);
						final List<RefNode> refs = getSelectedRefs();
						// The graph follows only a single selected ref that has a target commit;
						// multiple selections and non-ref items leave it unchanged.
						if (refs.size() == 1 && refs.get(0).getTarget() != null && commitSelector != null) {
							commitSelector.accept(refs.get(0).getTarget());
						}
					});
					if (keyListener != null) {
						table.addKeyListener(keyListener);
					}
					// The tree can only be dragged from when exactly one ref is selected;
					// otherwise the supplier returns null and the drag is cancelled.
					dragFrom(table, () -> {
						final List<RefNode> refs = getSelectedRefs();
						return refs.size() == 1 ? refs.get(0) : null;
					});
					final DropTarget target = new DropTarget(table, DND.DROP_MOVE | DND.DROP_COPY);
					target.setTransfer(TextTransfer.getInstance());
					target.addListener(DND.Drop, event -> {
						// Drops on empty space or on non-ref items such as categories and stashes
						// are ignored.
						if (event.item != null && event.item.getData() instanceof RefNode) {
							drop((RefNode) event.item.getData());
						}
					});
					installTable(table);
					return table;
				});
			}
		};
	}

	/**
	 * The toolbar shown above the table, from the next time the panel is built.
	 */
	void setToolbar(@NotNull PopupHandler toolbar) {
		this.toolbar = toolbar;
	}

	/**
	 * Loads the changes of the commits of the window's selection.
	 */
	void setChangeLoader(@NotNull ChangeLoader changeLoader, @NotNull Repo window) {
		this.changeLoader = changeLoader;
		this.window = window;
	}

	void setKeyListener(@NotNull KeyListener keyListener) {
		this.keyListener = keyListener;
	}

	/**
	 * Selecting a ref selects its commit through the selector.
	 */
	void setCommitSelector(@NotNull Consumer<CommitId> commitSelector) {
		this.commitSelector = commitSelector;
	}

	/**
	 * Commits dragged from the graph, like refs dragged in the tree, can be dropped on the tree's refs.
	 */
	void installDragAndDrop(@NotNull Table graph, @NotNull ServiceContext services) {
		this.services = services;
		dragFrom(graph, () -> {
			final List<CommitId> commits = this.window != null ? this.window.getCommits(false).getCommits() : List.of();
			return commits.size() == 1 ? commits.get(0) : null;
		});
	}

	/**
	 * Used for both the tree and the graph, so both share the single dragged field.
	 */
	private void dragFrom(@NotNull Control control, @NotNull Supplier<Object> selection) {
		final DragSource source = new DragSource(control, DND.DROP_MOVE | DND.DROP_COPY);
		source.setTransfer(TextTransfer.getInstance());
		source.addListener(DND.DragStart, event -> {
			this.dragged = selection.get();
			// A null selection sets doit to false and cancels the drag before any data is offered.
			event.doit = this.dragged != null;
		});
		// The transfer carries only the text form; drop uses the dragged field, not this text.
		source.addListener(DND.DragSetData, event -> event.data = String.valueOf(this.dragged));
	}

	/**
	 * Offers what dropping the dragged ref or commit on the ref does: merging into the branch checked out, moving
	 * another branch, or making a local branch of a remote one.
	 */
	private void drop(@NotNull RefNode target) {
		// Copies both fields into locals so that a later drag or setter call cannot change them
		// during this drop.
		final Object dragged = this.dragged;
		final ServiceContext services = this.services;
		if (dragged == null || services == null) {
			return;
		}
		final Repository3 repository = new Repository3(target.getOwner().getLocation(), ConfigFactory.getDefault());
		final RefDragHandler handler = new RefDragHandler();
		// Decides whether the drop acts on the checked-out branch, which means merge or reset, or
		// on another branch, which means move.
		final boolean current = target.getRef().equals(this.current);
		final List<DragTask> tasks = new ArrayList<>();
		if (dragged instanceof RefNode) {
			final RefNode ref = (RefNode) dragged;
			// A remote ref always adds the track task, and the tasks below may follow it; for
			// example, a remote ref dropped on the current branch gives two choices, track and
			// merge.
			if (ref.getRef().isRemote()) {
				tasks.add(new RemoteRefDragCommand(handler, "track", "Create Local Branch of " + ref.getRef().getShortName(), repository, services, ref.getRef()));
			}
			if (current) {
				tasks.add(new SourceRefCommand(handler, "merge", "Merge " + ref.getLabel() + " into " + target.getLabel(), repository, services, source(ref.getRef())));
			}
			else if (ref.getTarget() != null && target.getRef().isLocalBranch()) {
				tasks.add(new SourceNodeCommand(handler, "move", "Move " + target.getLabel() + " to " + ref.getLabel(), repository, services, source(target.getRef()), ref.getTarget()));
			}
		}
		else if (current) {
			// A commit dropped on the current branch resets it hard to that commit.
			tasks.add(new NodeHardResetCommand(handler, "reset", "Reset " + target.getLabel() + " to " + CommitFormatter.format((CommitId) dragged), repository, services, (CommitId) dragged));
		}
		else if (target.getRef().isLocalBranch()) {
			tasks.add(new SourceNodeCommand(handler, "move", "Move " + target.getLabel() + " to " + CommitFormatter.format((CommitId) dragged), repository, services, source(target.getRef()), (CommitId) dragged));
		}
		// For example, a commit dropped on a non-current remote ref leaves the list empty, so no
		// dialog is shown.
		if (tasks.isEmpty()) {
			return;
		}
		final List<String> titles = new ArrayList<>();
		tasks.forEach(task -> titles.add(task.getTitle()));
		// The titles follow task order, so the chosen index selects the same task.
		new ChoiceDialog("sgLogDrop", "Drop", "Drop on " + target.getLabel(), "Choose what the drop does.", titles, 0, services.getWindow())
			.open(index -> {
				if (index >= 0) {
					tasks.get(index).run();
				}
			});
	}

	@NotNull
	private static RefSource source(@NotNull RefName ref) {
		// A RefSource that carries only the ref, with no root commit and a new, empty RefStatus.
		return new RefSource() {
			@Nullable
			@Override
			public CommitId getRoot() {
				return null;
			}

			@NotNull
			@Override
			public RefName getRefKind() {
				return ref;
			}

			@NotNull
			@Override
			public RefStatus getState() {
				return new RefStatus();
			}
		};
	}

	void installTable(@NotNull Tree table) {
		this.table = table;
		table.addDisposeListener(e -> this.table = null);
		this.keyActions.install(table);
	}

	/**
	 * The context menu of the table's branches, with the actions' entries.
	 */
	void setBranchMenu(@NotNull MenuModel menu, @NotNull ActionSource actions) {
		this.keyActions.setMenu(menu, actions);
	}

	void addDefaultAction(@NotNull ActionId action, @NotNull ActionId fallback, @NotNull ActionSource actions, @NotNull Supplier selectedItems) {
		this.keyActions.add(action, actions, selectedItems, action, fallback);
		this.keyActions.setDefault(action);
	}

	void addAlternativeAction(@NotNull ActionId action, @NotNull ActionId alternative, @NotNull ActionId fallback, @NotNull ActionSource actions,
	                          @NotNull Supplier selectedItems) {
		this.keyActions.add(action, actions, selectedItems, action, alternative, fallback);
		this.keyActions.setAlternative(action);
	}

	@Override
	public void update(@NotNull LogResult graph, boolean refresh) {
		final Tree table = this.table;
		if (table == null || table.isDisposed()) {
			return;
		}
		// The selection is saved as keys before removeAll, because removeAll discards the items
		// themselves.
		final List<Object> selected = new ArrayList<>();
		for (TreeItem item : table.getSelection()) {
			selected.add(key(item));
		}
		table.removeAll();
		// The repository is opened for each update and closed by try-with-resources when filling
		// ends.
		try (GitRepository git = GitRepository.open(graph.getRepository().getPath(), null, GitConfig.DEFAULT)) {
			final RepositoryState state = new RepositoryState(git);
			this.current = state.getCurrentBranch();
			final BranchTreeNode top = new BranchTreeNode(null);
			// The builder's callback does nothing; the nodes are sorted by name under the root
			// node top, which itself gets no item.
			new BranchTreeBuilder(true, false, (input, options, model) -> {
			}, state).fillTree(BranchesData.load(state, RefSet2.of(git)), top, BranchSorting.BY_NAME, new HashSet<>());
			addItems(table, null, top);
			reselect(table, table.getItems(), selected);
		}
		catch (GitException e) {
			// On failure the tree stays empty, because it was already cleared.
			LogTab.LOG.warn("Listing the refs failed", e);
		}
	}

	private static void addItems(@NotNull Tree tree, @Nullable TreeItem parent, @NotNull BranchTreeNode node) {
		for (BranchTreeNode child : node.getChildren()) {
			final Object entry = child.getUserObject();
			// Top-level nodes become items of the tree, and deeper nodes become children of their
			// parent item, recursively.
			final TreeItem item = parent != null ? new TreeItem(parent, SWT.NONE) : new TreeItem(tree, SWT.NONE);
			// Categories show their name, stashes their message, and every other node its string
			// form.
			item.setText(entry instanceof CategoryNode ? ((CategoryNode) entry).getName()
				: entry instanceof StashEntry ? ((StashEntry) entry).getMessage() : String.valueOf(entry));
			item.setData(entry);
			addItems(tree, item, child);
			// Each item is expanded after its children are added, so the whole tree opens fully.
			item.setExpanded(true);
		}
	}

	/**
	 * Selects again the items selected before the tree was filled anew.
	 */
	private static void reselect(@NotNull Tree tree, @NotNull TreeItem[] items, @NotNull List<Object> selected) {
		// The search walks every level, so selected items that are nested deep are found again.
		for (TreeItem item : items) {
			if (selected.contains(key(item))) {
				tree.select(item);
			}
			reselect(tree, item.getItems(), selected);
		}
	}

	@NotNull
	private static Object key(@NotNull TreeItem item) {
		// Ref items are matched by ref name and all others by their text; for example, a category
		// is reselected when an item with the same text exists after the rebuild.
		return item.getData() instanceof RefNode ? ((RefNode) item.getData()).getRef() : item.getText();
	}

	/**
	 * The graph changed: the table is redrawn.
	 */
	void update() {
		final Tree table = this.table;
		if (table != null) {
			// Only repaints; the items are not rebuilt.
			table.redraw();
		}
	}

	@NotNull
	@Override
	public List<RefNode> getSelectedRefs() {
		final List<RefNode> refs = new ArrayList<>();
		if (this.table != null && !this.table.isDisposed()) {
			for (TreeItem item : this.table.getSelection()) {
				// Category and stash items are skipped, so the result can be smaller than the
				// selection.
				if (item.getData() instanceof RefNode) {
					refs.add((RefNode) item.getData());
				}
			}
		}
		return refs;
	}

	@Nullable
	@Override
	public StashEntry getSelectedStash() {
		final Tree table = this.table;
		final TreeItem[] items = table != null && !table.isDisposed() ? table.getSelection() : new TreeItem[0];
		// A stash is returned only when it is the single selected item.
		return items.length == 1 && items[0].getData() instanceof StashEntry ? (StashEntry) items[0].getData() : null;
	}

	@Override
	public void registerActions(@NotNull BiConsumer<ActionId, CheckableAction> registry, @NotNull ButtonProvider actions) {
		registry.accept(ButtonIds.GIT_FLOW, new PanelReloadAction(this::update));
	}

	void clear() {
		final Tree table = this.table;
		if (table != null) {
			table.removeAll();
		}
	}
}
