/*
 * Shows the refs of the repository given by the selected-repositories supplier as a
 * multi-selection SWT tree, with one expanded heading per group the data provider loads and the
 * ref names beneath it. createPanel wraps the tree construction in a SelectablePanel. The tree's
 * listeners keep the list of selected names current, pass a double-click or Enter to the selection
 * handler, and open the context menu. refresh only fills the tree after that construction has
 * stored the control; until then, or once the control is disposed, it just clears the selection.
 * The tree configurer takes effect only if it is set before the panel's content is built.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project window's panel of the branches, tags, stashes and pull requests of the current repository; runs the
 * action the user chooses by a selection through its selection handler.
 */
final class BranchesPanel implements RepoChangeSource {
    private static final Logger LOG = LoggerFactory.getLogger("norterex.branches");
    /**
     * Data of the selected child items, which is the ref names set in refresh; headings are never
     * added. It is rebuilt on each selection change and cleared by refresh and restoreState.
     */
    private final List selectedItems = new ArrayList();
    private final SelectionActions keyActions = new SelectionActions();
    @NotNull
    private final BranchesTree tree;
    @Nullable
    private final RepositoryNode repository;
    @NotNull
    private final BranchesOptions options;
    @NotNull
    private final DataProvider dataProvider;
    @NotNull
    private final BranchesListener listener;
    @NotNull
    private final Consumer<String> openInLog;
    @Nullable
    private SelectionBase selectionHandler;
    @Nullable
    private ButtonProvider actions;
    @Nullable
    private TreeConfigurer treeConfigurer;
    @Nullable
    private BranchesTree installedTree;
    @Nullable
    private MenuModel contextMenu;
    @Nullable
    private Supplier<Collection> selectedRepositories;
    @Nullable
    private Tree control;
    @Nullable
    private Runnable selectionListener;

    private BranchesPanel(@NotNull BranchesTree tree, @Nullable RepositoryNode repository, @NotNull BranchesOptions options, @NotNull DataProvider dataProvider, @NotNull BranchesListener listener, @NotNull Consumer<String> openInLog) {
        this.tree = tree;
        this.repository = repository;
        this.options = options;
        this.dataProvider = dataProvider;
        this.listener = listener;
        this.openInLog = openInLog;
    }

    @NotNull
    static BranchesPanel create(@NotNull BranchesTree tree, @Nullable RepositoryNode repository, @NotNull BranchesOptions options, @NotNull DataProvider dataProvider, @NotNull BranchesListener listener, @NotNull Consumer<String> openInLog) {
        return new BranchesPanel(tree, repository, options, dataProvider, listener, openInLog);
    }

    @NotNull
    public PanelDescriptor createPanel(@NotNull String id, @NotNull PanelSelection panelSelection) {
        // This lambda runs when the panel builds its content, so the configurer and listeners read
        // at that point, not at createPanel's call.
        return new SelectablePanel(id, panelSelection, parent -> {
            if (this.treeConfigurer != null) {
                this.treeConfigurer.configure(this.tree);
            }
            // MULTI lets several refs be selected at once, so the selection list can hold more
            // than one name.
            Tree control = new Tree(parent, SWT.MULTI | SWT.V_SCROLL);
            control.addListener(SWT.Selection, event -> {
                this.selectedItems.clear();
                for (TreeItem item : control.getSelection()) {
                    // Top-level items are headings with no parent item and no data. For example,
                    // selecting the heading "Tags" and one tag under it yields a one-element list.
                    if (item.getParentItem() != null) {
                        this.selectedItems.add(item.getData());
                    }
                }
                // Marks this panel as the selected one by its id before notifying the listener.
                panelSelection.setSelected(id);
                if (this.selectionListener != null) {
                    this.selectionListener.run();
                }
            });
            control.addListener(SWT.DefaultSelection, event -> {
                if (this.selectionHandler != null) {
                    // An empty selection is passed as null. MOD1 held (Ctrl, or Command on macOS)
                    // makes it SECONDARY. The handler receives a copy of the list.
                    this.selectionHandler.select(this.selectedItems.isEmpty() ? null : this.getSelectedItems(), (event.stateMask & SWT.MOD1) != 0 ? SelectionEvent.SECONDARY : SelectionEvent.PRIMARY);
                }
            });
            control.addListener(SWT.MenuDetect, event -> {
                // Both the menu and the actions must be set; the actions come only from
                // setSelectionHandler.
                if (this.contextMenu != null && this.actions != null) {
                    MenuPopup.show(control, List.of(this.contextMenu), this.actions, event.x, event.y);
                }
            });
            // Storing the control is what enables refresh; before this line refresh returns right
            // after clearing the selection.
            this.control = control;
            return control;
        });
    }

    /**
     * Where the panel reads the selected repositories from; it lists the refs of the one selected.
     */
    void setSelectedRepositories(@NotNull Supplier<Collection> selectedRepositories) {
        this.selectedRepositories = selectedRepositories;
    }

    void setSelectionListener(@NotNull Runnable selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setTreeConfigurer(@NotNull TreeConfigurer treeConfigurer) {
        this.treeConfigurer = treeConfigurer;
    }

    public void installTree(@NotNull BranchesTree tree) {
        this.installedTree = tree;
    }

    /**
     * The context menu of the branches, with the actions the selection handler was set with.
     */
    public void setContextMenu(@NotNull MenuModel contextMenu) {
        this.contextMenu = contextMenu;
    }

    public void setSelectionHandler(@NotNull SelectionBase selectionHandler, @NotNull ButtonProvider actions) {
        this.selectionHandler = selectionHandler;
        this.actions = actions;
    }

    /**
     * Binds the key to the first of the actions that is enabled for the selected items.
     */
    public void addKeyAction(@NotNull ActionId action, @NotNull ActionId fallback, @NotNull ButtonProvider actions, @NotNull Supplier selectedItems) {
        // The candidates follow the id in the order given: the action itself, then the fallback.
        this.keyActions.add(action, actions, selectedItems, action, fallback);
    }

    public void addKeyActionWithAlternative(@NotNull ActionId action, @NotNull ActionId alternative, @NotNull ActionId fallback, @NotNull ButtonProvider actions, @NotNull Supplier selectedItems) {
        // Same as addKeyAction, with the alternative tried between the action and the fallback.
        this.keyActions.add(action, actions, selectedItems, action, alternative, fallback);
    }

    /**
     * The panel's reload command, which refreshes the panel.
     */
    @Override
    public void contributeCommands(@NotNull BiConsumer<ActionId, Command> consumer, @NotNull CommandRegistry parent) {
        // The reload is registered under the id "branches.reloadGitFlow" and simply calls refresh.
        consumer.accept(ButtonIds.GIT_FLOW, new PanelCommand(this::refresh));
    }

    /**
     * Lists the local branches, remotes' branches, tags and stashes of the selected repository.
     */
    public void refresh() {
        // Cleared first so that no selected name outlives the items removed below, even on the
        // early returns.
        this.selectedItems.clear();
        if (this.control == null || this.control.isDisposed()) {
            return;
        }
        // Items are removed before loading, so a missing repository or a failed load leaves the
        // tree empty or partly filled.
        this.control.removeAll();
        // With no supplier, or when gitOf yields null for the selection, the tree stays empty.
        RepoCommandExecutor git = this.selectedRepositories != null ? PanelSource.gitOf(this.selectedRepositories.get()) : null;
        if (git == null) {
            return;
        }
        try {
            // Headings appear in the iteration order of the loaded map.
            for (Map.Entry<String, List<String>> heading : this.dataProvider.load(git).entrySet()) {
                TreeItem headingItem = new TreeItem(this.control, SWT.NONE);
                headingItem.setText(heading.getKey());
                for (String name : heading.getValue()) {
                    TreeItem item = new TreeItem(headingItem, SWT.NONE);
                    item.setText(name);
                    // The name doubles as item data, which is what the selection listener
                    // collects.
                    item.setData(name);
                }
                headingItem.setExpanded(true);
            }
        }
        catch (GitException e) {
            // A failure is logged, not rethrown; headings built before it stay in the tree.
            LOG.warn("Listing the refs failed", e);
        }
    }

    public void restoreState() {
        // Restoring state clears only the selection and leaves the tree's items as they are.
        this.selectedItems.clear();
    }

    @NotNull
    public List getSelectedItems() {
        // A copy, so callers cannot change the panel's list.
        return new ArrayList(this.selectedItems);
    }
}
