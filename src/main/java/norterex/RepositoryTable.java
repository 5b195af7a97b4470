package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories open in the project window, with their changed files, and which of them are selected; tells its
 * listeners when the selection changes.
 */
final class RepositoryTable extends Navigator implements SettingsListener, ChangeNavigator {
    private final Set opened = new LinkedHashSet();
    private final Set selected = new LinkedHashSet();
    private final List<Runnable> selectionListeners = new ArrayList<>();
    private final List<CheckableAction> actions = new ArrayList<>();
    @Nullable
    private SelectionController selectionController;
    @Nullable
    private FileTableHost host;
    private final SelectionProvider selectionProvider;
    private final RepositoryCache repositoryCache;
    private final TableModel tableModel;
    @Nullable
    private Table table;
    @Nullable
    private CheckableAction defaultAction;
    private boolean linesVisible;
    @Nullable
    private Command menuCommand;

    RepositoryTable(@NotNull SelectionProvider selectionProvider, @NotNull RepositoryCache repositoryCache, @NotNull RepositoryRegistry registry, @NotNull TableModel tableModel, @NotNull TableMode tableMode, @NotNull PreferenceStore tableOptions) {
        this.selectionProvider = selectionProvider;
        this.repositoryCache = repositoryCache;
        this.tableModel = tableModel;
    }

    /**
     * Creates the table, a row for each open repository that the cache's filter lets through.
     */
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Table created = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL);
        created.setLinesVisible(this.linesVisible);
        created.addListener(SWT.Selection, event -> this.select(new LinkedHashSet(this.getSelectedEntries())));
        created.addListener(SWT.MenuDetect, event -> {
            if (this.menuCommand != null) {
                this.menuCommand.run();
            }
        });
        created.addListener(SWT.DefaultSelection, event -> {
            if (this.defaultAction != null && this.defaultAction.isEnabled()) {
                this.defaultAction.invoke();
            }
        });
        this.table = created;
        return created;
    }

    /**
     * Fills the table and refreshes the selected repositories whenever the selection changes.
     */
    public void init() {
        this.updateRows();
        this.addSelectionListener(this.tableModel::refresh);
    }

    /**
     * Sets the table up for its window; the command shows the table's context menu.
     */
    public void setup(@NotNull FileTableInit init, @Nullable Command menuCommand) {
        this.menuCommand = menuCommand;
        this.setHost(init.getHost());
        this.setSelectionController(init.getSelectionController());
        this.applySettings(init.getSettings());
    }

    /**
     * Whether the table draws lines between its rows, as the file table settings keep it.
     */
    public void applySettings(@NotNull PreferenceStore settings) {
        this.linesVisible = settings.getBoolean("linesVisible", false);
        if (this.table != null && !this.table.isDisposed()) {
            this.table.setLinesVisible(this.linesVisible);
        }
    }

    @NotNull
    public Table getTable() {
        return Check.notNull(this.table);
    }

    public void setDefaultAction(@NotNull CheckableAction action) {
        this.defaultAction = action;
    }

    @NotNull
    public List getAllEntries() {
        return this.table != null && !this.table.isDisposed() ? entriesOf(this.table.getItems()) : new ArrayList();
    }

    @NotNull
    public List getSelectedEntries() {
        return this.table != null && !this.table.isDisposed() ? entriesOf(this.table.getSelection()) : new ArrayList();
    }

    @NotNull
    private static List entriesOf(@NotNull TableItem[] items) {
        List entries = new ArrayList();
        for (TableItem item : items) {
            entries.add(item.getData());
        }
        return entries;
    }

    private void updateRows() {
        if (this.table == null || this.table.isDisposed()) {
            return;
        }
        this.table.removeAll();
        List<TableItem> selectedItems = new ArrayList<>();
        RepositoryFilter filter = this.repositoryCache.getFilter();
        for (Object repository : this.opened) {
            if (repository instanceof RepositoryEntry && !filter.matches((RepositoryEntry) repository)) {
                continue;
            }
            String name = repository instanceof RepositoryEntry ? filter.getName((RepositoryEntry) repository) : String.valueOf(repository);
            TableItem item = new TableItem(this.table, SWT.NONE);
            item.setData(repository);
            item.setText(this.selectionProvider.getLabel(repository, name));
            if (this.selected.contains(repository)) {
                selectedItems.add(item);
            }
        }
        this.table.setSelection(selectedItems.toArray(new TableItem[0]));
    }

    /**
     * Opens the repositories; returns those that were not open yet.
     */
    @NotNull
    public Set open(@NotNull Set repositories) {
        Set added = new LinkedHashSet(repositories);
        added.removeAll(this.opened);
        this.opened.addAll(added);
        return added;
    }

    public void select(@NotNull Set repositories) {
        this.remember(repositories);
        this.opened.addAll(repositories);
        this.selected.clear();
        this.selected.addAll(repositories);
        this.fireSelectionChanged();
    }

    /**
     * Selects those of the repositories that are open.
     */
    public void focus(@NotNull Set repositories) {
        Set focused = new LinkedHashSet(repositories);
        focused.retainAll(this.opened);
        if (!focused.isEmpty() && !focused.equals(this.selected)) {
            this.remember(focused);
            this.selected.clear();
            this.selected.addAll(focused);
            this.fireSelectionChanged();
        }
    }

    /**
     * Drops from the selection the repositories that are no longer open.
     */
    public void update() {
        if (this.selected.retainAll(this.opened)) {
            this.fireSelectionChanged();
        }
        this.updateRows();
    }

    @NotNull
    public Set getSelectedRepositories() {
        return new LinkedHashSet(this.selected);
    }

    @NotNull
    public Set getSelectedNodes() {
        Set nodes = new LinkedHashSet();
        for (Object repository : this.selected) {
            if (repository instanceof RepositoryNode) {
                nodes.add(repository);
            }
        }
        return nodes;
    }

    /**
     * The open repositories the user can navigate to.
     */
    @Override
    @NotNull
    public List<RepositoryEntry> getEntries() {
        List<RepositoryEntry> entries = new ArrayList<>();
        for (Object repository : this.opened) {
            if (repository instanceof RepositoryEntry) {
                entries.add((RepositoryEntry) repository);
            }
        }
        return entries;
    }

    /**
     * Lists exactly these repositories, in this order, ahead of the other open items.
     */
    @Override
    public void setEntries(@NotNull List<RepositoryEntry> ordered) {
        Set others = new LinkedHashSet(this.opened);
        others.removeAll(this.getEntries());
        this.opened.clear();
        this.opened.addAll(ordered);
        this.opened.addAll(others);
        this.update();
    }

    @Override
    public boolean step(int offset) {
        boolean stepped = super.step(offset);
        if (stepped) {
            this.updateRows();
        }
        return stepped;
    }

    @NotNull
    public List getAllRepositories() {
        return new ArrayList(this.opened);
    }

    public int getSelectionCount() {
        return this.selected.size();
    }

    public void addSelectionListener(@NotNull Runnable listener) {
        this.selectionListeners.add(listener);
    }

    public void dispose() {
        this.selectionListeners.clear();
        this.selected.clear();
        this.opened.clear();
    }

    private void fireSelectionChanged() {
        for (Runnable listener : new ArrayList<>(this.selectionListeners)) {
            listener.run();
        }
    }

    public void setSelectionController(@NotNull SelectionController selectionController) {
        this.selectionController = selectionController;
    }

    public void setHost(@NotNull FileTableHost host) {
        this.host = host;
    }

    public void addAction(@Nullable CheckableAction action) {
        if (action != null) {
            this.actions.add(action);
        }
    }

    /**
     * Updates the enabled state of the table's actions once the settings they depend on have changed.
     */
    @Override
    public void event(@NotNull Set changedKeys) {
        for (CheckableAction action : this.actions) {
            action.updateEnabled();
        }
    }

    /**
     * The changed files the table shows.
     */
    @Override
    @NotNull
    public List<RepositoryFile> getFilteredChanges() {
        return changesOf(this.getAllEntries());
    }

    @Override
    @NotNull
    public List<RepositoryFile> getAllChanges() {
        return changesOf(this.opened);
    }

    @Override
    @Nullable
    public RepositoryFile getCurrentChange() {
        List<RepositoryFile> changes = changesOf(this.selected);
        return changes.isEmpty() ? null : changes.get(0);
    }

    @Override
    public void select(@NotNull RepositoryFile change) {
        this.select(Collections.singleton(change));
        this.updateRows();
    }

    @Override
    public void addChangeListener(@NotNull Runnable listener) {
        this.addSelectionListener(listener);
    }

    @NotNull
    private static List<RepositoryFile> changesOf(@NotNull Collection entries) {
        List<RepositoryFile> changes = new ArrayList<>();
        for (Object entry : entries) {
            if (entry instanceof RepositoryFile) {
                changes.add((RepositoryFile) entry);
            }
        }
        return changes;
    }
}
