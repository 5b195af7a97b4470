package norterex;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log window's branches panel: a table of the shown repository's branches, filled from each graph shown.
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
	private final SelectionActions keyActions = new SelectionActions();
	@Nullable
	private TableConfigurer tableConfigurer;
	@Nullable
	private PopupHandler toolbar;
	@Nullable
	private Table table;
	@Nullable
	private ChangeLoader changeLoader;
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
				return ToolbarPanel.create(parent, toolbar, panel -> {
					final Table table = new Table(panel, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL);
					final TableConfigurer configurer = tableConfigurer;
					if (configurer != null) {
						configurer.configure(table);
					}
					else {
						installTable(table);
					}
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

	void setTableConfigurer(@NotNull TableConfigurer tableConfigurer) {
		this.tableConfigurer = tableConfigurer;
	}

	void installTable(@NotNull Table table) {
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
		final Table table = this.table;
		if (table != null) {
			final RepoRef owner = CommitQuery.create(graph.getRepository().getPath(), "");
			table.removeAll();
			for (RefName ref : graph.getRefOrder()) {
				if (ref.isBranch(true)) {
					final TableItem item = new TableItem(table, SWT.NONE);
					item.setText(ref.getDisplayName());
					item.setData(new BranchRefNode(owner, ref, null, null, 0));
				}
			}
		}
		update();
	}

	/**
	 * The graph changed: the table is redrawn.
	 */
	void update() {
		final Table table = this.table;
		if (table != null) {
			table.redraw();
		}
	}

	@NotNull
	@Override
	public List<RefNode> getSelectedRefs() {
		return RefTablePanel.getSelectedRefs(this.table);
	}

	@Override
	public void registerActions(@NotNull BiConsumer<ActionId, CheckableAction> registry, @NotNull ButtonProvider actions) {
		registry.accept(ButtonIds.GIT_FLOW, new PanelReloadAction(this::update));
	}

	void clear() {
		final Table table = this.table;
		if (table != null) {
			table.removeAll();
		}
	}
}
