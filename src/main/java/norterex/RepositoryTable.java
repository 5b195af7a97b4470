/*
 * Shows each open repository as a table row followed by indented rows for its files, and keeps
 * which repositories and files are selected. rescan reads states and working trees on a shared
 * daemon executor. On the display thread it then replaces the file map and redraws only where
 * labels or states differ, and with repeat set it schedules itself again two seconds later.
 * updateRows rebuilds every row from the open items, the scanned files, the cache's filter, the
 * view options and the directory filter, and restores the selection. Changes of the repository
 * selection run the selection listeners; table selection events and select(RepositoryFile) run the
 * change listeners.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories open in the project window, each with its changed, untracked and (when shown) ignored files as the
 * status scan finds them every two seconds, and which of them are selected; tells its listeners when the selection of
 * repositories changes.
 */
final class RepositoryTable extends Navigator implements SettingsListener, ChangeNavigator {
    /**
     * One static executor runs the background scans of every table.
     */
    private static final DaemonExecutor SCANNER = new DaemonExecutor();
    /**
     * Open items in the order they were opened; besides RepositoryEntry objects it may hold other
     * items, which get a row labelled by String.valueOf and are never filtered.
     */
    private final Set opened = new LinkedHashSet();
    /**
     * select replaces it and also opens the items; focus keeps it within opened; update drops what
     * is no longer open.
     */
    private final Set selected = new LinkedHashSet();
    private final List<Runnable> selectionListeners = new ArrayList<>();
    private final List<CheckableAction> actions = new ArrayList<>();
    final ViewOptions viewOptions = new ViewOptions();
    final Listeners viewListeners = new Listeners();
    /**
     * Files of the last scan for each repository, each list sorted by path; rescan replaces the
     * whole map on the display thread when a scan differs.
     */
    private Map<Object, List<IndexEntry>> files = new LinkedHashMap<>();
    /**
     * One label for each scanned repository, in scan order; it is compared with the next scan's
     * labels to decide on a redraw.
     */
    private List<String> states = List.of();
    /**
     * Keys (repository root + "/" + path) of the selected files; while this is not empty,
     * updateRows selects file rows instead of repository rows.
     */
    private final Set<String> selectedFiles = new HashSet<>();
    private final List<Runnable> changeListeners = new ArrayList<>();
    /**
     * Key prefix of the directory filter; null shows the files of every directory.
     */
    @Nullable
    private String directory;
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
        this.viewOptions.setSource(Source.INDEX);
        this.viewOptions.setSelection(new Selection(true));
        // Any change of the view options rebuilds the rows.
        this.viewListeners.addListener(given -> this.updateRows());
    }

    /**
     * Creates the table, a row for each open repository that the cache's filter lets through.
     */
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Table created = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL);
        created.setLinesVisible(this.linesVisible);
        // Maps the table selection back to repositories: a file row counts as its repository,
        // found by searching the scanned lists, and a repository row counts as itself. Selecting
        // only a file of repository A gives {A}.
        created.addListener(SWT.Selection, event -> {
            Set repositories = new LinkedHashSet();
            this.selectedFiles.clear();
            for (Object entry : this.getSelectedEntries()) {
                if (entry instanceof IndexEntry) {
                    this.selectedFiles.add(keyOf((IndexEntry) entry));
                    this.files.forEach((repository, entries) -> {
                        if (entries.contains(entry)) {
                            repositories.add(repository);
                        }
                    });
                } else {
                    repositories.add(entry);
                }
            }
            // select runs only when the set of repositories differs, so moving between files of
            // one repository fires no selection listeners; the change listeners run on every
            // selection event.
            if (!repositories.equals(this.selected)) {
                this.select(repositories);
            }
            this.changeListeners.forEach(Runnable::run);
        });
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
        // Starts the repeating scan when the control is created; each finished scan schedules the
        // next.
        this.rescan(true);
        return created;
    }

    /**
     * Fills the table and refreshes the selected repositories whenever the selection changes.
     */
    public void init() {
        this.updateRows();
        // From here on, each change of the repository selection refreshes the table model.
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
        // Before createControl the flag is only stored; createControl applies it to the new table.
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
        // Before createControl or after disposal this is an empty list.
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
        // Every row is removed and built anew; a row's data is its repository item or its
        // IndexEntry.
        this.table.removeAll();
        List<TableItem> selectedItems = new ArrayList<>();
        RepositoryFilter filter = this.repositoryCache.getFilter();
        for (Object repository : this.opened) {
            // Only RepositoryEntry items go through the cache's filter.
            if (repository instanceof RepositoryEntry && !filter.matches((RepositoryEntry) repository)) {
                continue;
            }
            String name = repository instanceof RepositoryEntry ? filter.getName((RepositoryEntry) repository) : String.valueOf(repository);
            TableItem item = new TableItem(this.table, SWT.NONE);
            item.setData(repository);
            item.setText(this.selectionProvider.getLabel(repository, name));
            // A repository row is selected again only while no file is selected, so a file
            // selection is not replaced by its repository row.
            if (this.selected.contains(repository) && this.selectedFiles.isEmpty()) {
                selectedItems.add(item);
            }
            for (IndexEntry entry : this.files.getOrDefault(repository, List.of())) {
                // A file shows when the view options allow its state and, with a directory set,
                // its key starts with it; without subdirectories no '/' may follow the prefix.
                // With directory "/r/src/", "/r/src/c.txt" shows, but "/r/src/a/b.txt" shows only
                // with subdirectories.
                if (this.isShown(entry) && (this.directory == null || keyOf(entry).startsWith(this.directory) && (this.viewOptions.isSubdirectories() || keyOf(entry).indexOf('/', this.directory.length()) < 0))) {
                    TableItem fileItem = new TableItem(this.table, SWT.NONE);
                    fileItem.setData(entry);
                    fileItem.setText("    " + labelOf(entry));
                    if (this.selectedFiles.contains(keyOf(entry))) {
                        selectedItems.add(fileItem);
                    }
                }
            }
        }
        // SWT sends no Selection event for setSelection, so the selection listener from
        // createControl does not run here.
        this.table.setSelection(selectedItems.toArray(new TableItem[0]));
    }

    /**
     * A command that flips the visibility toggle, if any, and shows the files as it says and as a scan finds them.
     */
    @NotNull
    Command createCommand(@Nullable CheckableAction toggle) {
        return new Command() {
            @Override
            protected void execute() {
                // The toggle is flipped first, so the listeners and the scan see the new setting.
                if (toggle != null) {
                    toggle.invoke();
                }
                // fire rebuilds the rows through the listener added in the constructor;
                // rescan(false) scans once without starting a second repeating chain.
                RepositoryTable.this.viewListeners.fire(toggle);
                RepositoryTable.this.rescan(false);
            }

            @Override
            public CheckableAction getToggle() {
                return toggle;
            }
        };
    }

    /**
     * Scans the open repositories' states and working trees in the background and shows them where they changed; with
     * 'repeat', again two seconds after each scan while the table is there.
     */
    void rescan(boolean repeat) {
        if (this.table == null || this.table.isDisposed()) {
            return;
        }
        // The entries are copied on the display thread before the background task starts, so the
        // scan does not read opened from the executor's thread.
        List<RepositoryEntry> repositories = this.getEntries();
        Display display = this.table.getDisplay();
        CompletableFuture.runAsync(() -> {
            Map<Object, List<IndexEntry>> scanned = new LinkedHashMap<>();
            List<String> states = new ArrayList<>();
            for (RepositoryEntry repository : repositories) {
                Path root = repository.getLocation();
                try (RepoContext context = new RepoContext(new RepoRef(root), ConfigFactory.getDefault())) {
                    // Where reading a repository fails, its listener is told of a default state
                    // with an empty branch, and the loop goes on to the next repository.
                    RepositoryStateUpdater.updateLocal(root, new RepositoryLoader(false), context, this.selectionProvider, ProtocolFlags.NONE);
                    RepositoryStateUpdater.updateStatus(root, ContextPool.of(context), this.selectionProvider, ProtocolFlags.NONE);
                } catch (GitException | RuntimeException e) {
                    this.selectionProvider.stateChanged(root, false, "", false);
                }
                // The label is read after the updates above, so it reflects this scan.
                states.add(this.selectionProvider.getLabel(repository, ""));
                scanned.put(repository, scan(root));
            }
            // When the display is gone, the result is dropped and the repeating chain ends.
            if (!display.isDisposed()) {
                display.asyncExec(() -> {
                    if (this.table != null && !this.table.isDisposed()) {
                        // Each file is compared by its key and label, and the repositories by
                        // their labels; rows are redrawn only where one of these differs.
                        if (!labelsOf(scanned).equals(labelsOf(this.files)) || !states.equals(this.states)) {
                            this.files = scanned;
                            this.states = states;
                            this.viewListeners.fire(null);
                        }
                        if (repeat) {
                            // The next scan is scheduled only after this one has finished, and
                            // only while the table exists.
                            display.timerExec(2000, () -> this.rescan(true));
                        }
                    }
                });
            }
        }, SCANNER::execute);
    }

    /**
     * The files of the working tree at root, unchanged, untracked, ignored or skipped ones included.
     */
    @NotNull
    static List<IndexEntry> scan(@NotNull Path root) {
        List<IndexEntry> entries = new ArrayList<>();
        // A separate repository object with a registry of its own, used only for this scan and
        // closed in finally.
        GitRepository2 repository = new GitRepository2(root, new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);
        try {
            ScanDirs dirs = new ScanDirs();
            // The whole working tree is scanned recursively from its root.
            dirs.put(UrlFactory.ROOT, PathState.RECURSIVE);
            IndexSnapshot index = repository.readIndexState();
            StatusScanner.create(dirs, ScanRequest.of(repository, null)).scanPaths(new ScanRanges(dirs.getDirectories(), false), new ScanListener() {
                @Override
                public void onChange(@NotNull ChangeEntry change) {
                    IndexState state = change.getIndexState();
                    IndexSnapshot.Entry indexed = index != null ? index.getEntry(change.getPath(), EntryStage.FULLY_MERGED) : null;
                    // A file the index flags assume-valid is reported as ASSUME_UNCHANGED,
                    // whatever the scan says, and tagged "assume-unchanged"; only a SKIPPED file
                    // that is not assume-valid gets "skip-worktree".
                    boolean assumed = indexed != null && indexed.isAssumeValid();
                    WorktreeState worktreeState = assumed ? WorktreeState.ASSUME_UNCHANGED : change.getWorkTreeState();
                    entries.add(new IndexEntry(new RepoRef(root), change.getPath().getPath(), "", state, worktreeState == WorktreeState.SKIPPED ? Set.of("skip-worktree") : assumed ? Set.of("assume-unchanged") : Set.of(), worktreeState));
                }

                @Override
                public void onEntry(@NotNull EntryResult entry, @NotNull PathState state) {
                }

                @Override
                public void onStatus(@NotNull StatusEntry entry) {
                }
            });
        } catch (RuntimeException e) {
            // A failed scan yields no files for the repository rather than a partial list.
            entries.clear();
        } finally {
            repository.close();
        }
        // Sorting by path keeps the row order and the label comparison in rescan stable between
        // scans.
        entries.sort((first, second) -> first.getPath().getPath().compareTo(second.getPath().getPath()));
        return entries;
    }

    private boolean isShown(@NotNull IndexEntry entry) {
        // An entry with no worktree state and no or an unchanged index state counts as unchanged
        // and shows only with showUnchanged.
        if (entry.getWorktreeState() == null && (entry.getStatus() == null || entry.getStatus() == IndexState.UNCHANGED)) {
            return this.viewOptions.showUnchanged();
        }
        // An assume-unchanged file without staged changes follows showSpecialStates; every other
        // file is judged by the category of its worktree state.
        return entry.getWorktreeState() == WorktreeState.ASSUME_UNCHANGED && !IndexState.hasStagedChanges(entry.getStatus()) ? this.viewOptions.showSpecialStates() : StatusVisibility.isAllowed(categoryOf(entry.getWorktreeState()), this.viewOptions, true);
    }

    /**
     * The directories holding the files the view shows, by the start of their files' keys, named by their
     * repository's folder and their path in it.
     */
    @NotNull
    Map<String, String> getDirectories() {
        Map<String, String> directories = new TreeMap<>();
        this.files.values().forEach(entries -> entries.stream().filter(this::isShown).forEach(entry -> {
            String path = entry.getPath().getPath();
            Path root = RepoRef.toKey(entry.getRepository());
            // parent keeps its trailing slash: "src/a.txt" in /home/x/repo gives key
            // "/home/x/repo/src/" and name "repo/src/", and a file at the top gives "". The key
            // has the form of keyOf's prefix, which setDirectory filters by.
            String parent = path.substring(0, path.lastIndexOf('/') + 1);
            directories.put(root + "/" + parent, root.getFileName() + "/" + parent);
        }));
        return directories;
    }

    /**
     * Shows only the files whose keys start with the directory's; null shows all.
     */
    void setDirectory(@Nullable String directory) {
        this.directory = directory;
        this.updateRows();
    }

    @Nullable
    String getDirectory() {
        return this.directory;
    }

    @NotNull
    private static FileCategory categoryOf(@Nullable WorktreeState state) {
        // Every state other than unversioned, ignored or skipped, null included, counts as
        // changed.
        return state == WorktreeState.UNVERSIONED ? FileCategory.UNVERSIONED : state == WorktreeState.IGNORED ? FileCategory.IGNORED : state == WorktreeState.SKIPPED ? FileCategory.SKIPPED : FileCategory.CHANGED;
    }

    /**
     * The file's path with its states, e.g. "a.txt [staged added, modified]".
     */
    @NotNull
    static String labelOf(@NotNull IndexEntry entry) {
        IndexState state = entry.getStatus();
        String staged = state != null && state != IndexState.UNCHANGED ? "staged " + state : "";
        String worktree = entry.getWorktreeState() != null ? String.valueOf(entry.getWorktreeState()) : "";
        // The separator appears only when both parts are present, and a file with neither gives
        // "path []". The whole label is lowercased, the path included.
        return (entry.getPath().getPath() + " [" + staged + (staged.isEmpty() || worktree.isEmpty() ? "" : ", ") + worktree + "]").toLowerCase(Locale.ROOT);
    }

    @NotNull
    private static String keyOf(@NotNull IndexEntry entry) {
        // Files are matched by this key across scans, because each scan replaces the IndexEntry
        // objects.
        return RepoRef.toKey(entry.getRepository()) + "/" + entry.getPath().getPath();
    }

    @NotNull
    private static List<String> labelsOf(@NotNull Map<Object, List<IndexEntry>> files) {
        List<String> labels = new ArrayList<>();
        files.forEach((repository, entries) -> entries.forEach(entry -> labels.add(keyOf(entry) + labelOf(entry))));
        return labels;
    }

    /**
     * Opens the repositories; returns those that were not open yet.
     */
    @NotNull
    public Set open(@NotNull Set repositories) {
        Set added = new LinkedHashSet(repositories);
        // Items that are already open are left out, so the result holds only new ones.
        added.removeAll(this.opened);
        this.opened.addAll(added);
        return added;
    }

    /**
     * Opens and selects the repository in the window.
     */
    @Override
    public void add(@NotNull RepositoryEntry entry) {
        ((RepositoryWindow) Check.notNull(this.host)).select(Set.of(entry), true, true);
    }

    public void select(@NotNull Set repositories) {
        this.remember(repositories);
        // Items not yet open are opened; the selection is replaced and the listeners fire even
        // when the set is unchanged.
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
        // Items that are not open are dropped; nothing fires when none remain or the selection
        // would not change.
        focused.retainAll(this.opened);
        if (!focused.isEmpty() && !focused.equals(this.selected)) {
            this.remember(focused);
            this.selected.clear();
            this.selected.addAll(focused);
            this.fireSelectionChanged();
        }
    }

    /**
     * Drops the repositories removed from the store, and from the selection those that are no longer open; selects
     * the first repository where none is selected.
     */
    public void update() {
        // Only RepositoryEntry items marked removed are dropped; other items stay open.
        this.opened.removeIf(repository -> repository instanceof RepositoryEntry && ((RepositoryEntry) repository).isRemoved());
        boolean changed = this.selected.retainAll(this.opened);
        // With an empty selection the first open repository is selected, so the listeners fire
        // even when retainAll dropped nothing.
        if (this.selected.isEmpty() && !this.getEntries().isEmpty()) {
            changed = this.selected.add(this.getEntries().get(0));
        }
        if (changed) {
            this.fireSelectionChanged();
        }
        // The rows are rebuilt whether or not the selection changed.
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
        // Items that are not entries keep their order after the given list; an entry of the list
        // that was not open becomes open.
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
        // The rows are rebuilt only when the navigator actually moved.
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
        // Iterating a copy lets a listener add or remove listeners while it runs.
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
        // The first selected file row wins; otherwise only RepositoryFile or IndexEntry items
        // among the selected repositories count, and without one the result is null.
        for (Object entry : this.getSelectedEntries()) {
            if (entry instanceof IndexEntry) {
                IndexEntry file = (IndexEntry) entry;
                return new RepositoryFile(new Repository3(RepoRef.resolveRoot(file.getRepository()), ConfigFactory.getDefault()), PathPrefix.of(file.getPath().getPath()), file.getStatus(), file.getWorktreeState(), null);
            }
        }
        List<RepositoryFile> changes = changesOf(this.selected);
        return changes.isEmpty() ? null : changes.get(0);
    }

    @Override
    public void select(@NotNull RepositoryFile change) {
        this.selectedFiles.clear();
        // The key is built like keyOf, so updateRows selects the matching row; where no scanned
        // file has the key, no row is selected.
        this.selectedFiles.add(RepoRef.resolveRoot(change.getWorkingFile()) + "/" + change.getPath().asString());
        this.updateRows();
        this.changeListeners.forEach(Runnable::run);
    }

    @Override
    public void addChangeListener(@NotNull Runnable listener) {
        this.changeListeners.add(listener);
    }

    @NotNull
    private static List<RepositoryFile> changesOf(@NotNull Collection entries) {
        List<RepositoryFile> changes = new ArrayList<>();
        // Items of any other type are skipped.
        for (Object entry : entries) {
            if (entry instanceof RepositoryFile) {
                changes.add((RepositoryFile) entry);
            } else if (entry instanceof IndexEntry) {
                IndexEntry file = (IndexEntry) entry;
                changes.add(new RepositoryFile(new Repository3(RepoRef.resolveRoot(file.getRepository()), ConfigFactory.getDefault()), PathPrefix.of(file.getPath().getPath()), file.getStatus(), file.getWorktreeState(), null));
            }
        }
        return changes;
    }
}
