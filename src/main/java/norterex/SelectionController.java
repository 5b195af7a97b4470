/*
 * Gathers the project window's selection from the repository table and from the Branches and
 * Outgoing panels into one shared ActionContext. Table, panel-focus, registry and model events all
 * go through fireChanged, which does nothing until activate() is called. Once active, it sets the
 * selected repositories and a repository state, runs the change listeners, and then calls
 * selectionChanged. selectionChanged reads the focused panel's items into a ref, a list of commits
 * or stash entries, and notifies the context. init() must run for the table and panel events to
 * arrive at all.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selection of the project window: the selected repositories of its table and the selected items of its
 * Branches and Outgoing panels; tells its listeners when any of them changes, once it is active.
 */
final class SelectionController implements SelectionModel {
    @NotNull
    private final RepositoryTable table;
    @NotNull
    private final BranchesPanel branchesPanel;
    @NotNull
    private final OutgoingPanel outgoingPanel;
    @NotNull
    private final PanelSelection panelSelection;
    @NotNull
    private final UsageTracker usageTracker;
    private final List<Runnable> changeListeners = new ArrayList<>();
    /**
     * The one listener instance is kept in a field so that unregister removes the same object that
     * register added.
     */
    private final SelectionListener registryListener = this::fireChanged;
    private final ActionContext actionContext = new ActionContext();
    /**
     * Stays false until activate(); every fireChanged before that is dropped.
     */
    private boolean active;

    SelectionController(@NotNull RepositoryTable table, @NotNull BranchesPanel branchesPanel, @NotNull OutgoingPanel outgoingPanel, @NotNull PanelSelection panelSelection, @NotNull UsageTracker usageTracker) {
        this.table = table;
        this.branchesPanel = branchesPanel;
        this.outgoingPanel = outgoingPanel;
        this.panelSelection = panelSelection;
        this.usageTracker = usageTracker;
    }

    public void addChangeListener(@NotNull Runnable listener) {
        this.changeListeners.add(listener);
    }

    public void init() {
        this.table.addSelectionListener(this::fireChanged);
        this.panelSelection.addListener(() -> {
            String selected = this.panelSelection.getSelected();
            if (selected != null) {
                // Usage is recorded as "panel." plus the id, for example "panel.branches". When no
                // panel is selected nothing is recorded, but the change still fires.
                this.usageTracker.track("panel." + selected);
            }
            this.fireChanged();
        });
        this.branchesPanel.setSelectionListener(this::selectionChanged);
        this.outgoingPanel.setSelectionListener(this::selectionChanged);
    }

    /**
     * Follows the changes of the registry's repositories.
     */
    public void register(@NotNull RepositoryRegistry registry) {
        registry.addSelectionListener(this.registryListener);
    }

    public void unregister(@NotNull RepositoryRegistry registry) {
        registry.removeSelectionListener(this.registryListener);
    }

    public void activate() {
        this.active = true;
        // Firing on activation brings the context up to date with whatever was selected before
        // activation.
        this.fireChanged();
    }

    /**
     * The repository the window's panels show: the selected one, if exactly one is selected.
     */
    @Nullable
    public RepositoryNode getCurrentRepository() {
        Set selected = this.table.getSelectedRepositories();
        // With none or several repositories selected, the panels have no current repository.
        if (selected.size() != 1) {
            return null;
        }
        Object repository = selected.iterator().next();
        return repository instanceof RepositoryNode ? (RepositoryNode)repository : this.actionContext.getRepository();
    }

    @NotNull
    public Set getSelectedRepositories() {
        return this.table.getSelectedRepositories();
    }

    @NotNull
    public List getAllRepositories() {
        return this.table.getAllRepositories();
    }

    /**
     * The selected items of the Branches panel, or those of the Outgoing panel.
     */
    @NotNull
    public List getSelectedItems(boolean branches) {
        return branches ? this.branchesPanel.getSelectedItems() : this.outgoingPanel.getSelectedItems();
    }

    /**
     * The context the window's actions work in; told whenever the selection changes.
     */
    @NotNull
    public ActionContext getActionContext() {
        return this.actionContext;
    }

    @NotNull
    public RepositoryTable getDirectoriesView() {
        return this.table;
    }

    @NotNull
    public OutgoingPanel getFilesView() {
        return this.outgoingPanel;
    }

    @Override
    @NotNull
    public Collection<RepositoryEntry> getSelection() {
        // Only RepositoryEntry items of the table's selection are kept.
        List<RepositoryEntry> entries = new ArrayList<>();
        for (Object repository : this.table.getSelectedRepositories()) {
            if (repository instanceof RepositoryEntry) {
                entries.add((RepositoryEntry)repository);
            }
        }
        return entries;
    }

    @Override
    public void remove(@NotNull Set<RepositoryEntry> entries) {
        Set selected = this.table.getSelectedRepositories();
        // The table is only reselected when the removal actually took something out.
        if (selected.removeAll(entries)) {
            this.table.select(selected);
        }
    }

    @Override
    public void notifyModelUpdated(@NotNull Model model) {
        this.fireChanged();
    }

    private void fireChanged() {
        if (!this.active) {
            return;
        }
        Collection<RepositoryEntry> selection = this.getSelection();
        this.actionContext.setSelectedRepositories(selection);
        // A repository state is only created when exactly one entry is selected and its location
        // is an existing directory; otherwise it is null, so actions see no repository.
        this.actionContext.setRepoState(selection.size() == 1 && java.nio.file.Files.isDirectory(selection.iterator().next().getLocation()) ? RepoState.create(selection.iterator().next().getLocation(), RepoStatus.LOCAL) : null);
        // The listeners are looped over a copy, so a listener may add listeners without disturbing
        // the loop.
        for (Runnable listener : new ArrayList<>(this.changeListeners)) {
            listener.run();
        }
        this.selectionChanged();
    }

    /**
     * Lists the refs and the outgoing commits anew, after a command changed them.
     */
    void refsChanged() {
        this.branchesPanel.refresh();
        this.outgoingPanel.contextChanged();
        this.selectionChanged();
    }

    /**
     * Sets the context's selection: the ref selected in the Branches panel or the commits selected in the Outgoing
     * panel (oldest first), whichever shows; then tells the commands.
     */
    void selectionChanged() {
        RepoState repository = this.actionContext.getRepository();
        List<CommitId> commits = new ArrayList<>();
        RefName ref = null;
        List<StashEntry> stashes = new ArrayList<>();
        // In the Branches panel, each item is tried as a short name under heads, then remotes,
        // then tags.
        if (repository != null && "branches".equals(this.panelSelection.getSelected())) {
            Set<RefName> refs = repository.getResolver().getRefs();
            for (Object item : this.getSelectedItems(true)) {
                for (String prefix : new String[]{"refs/heads/", "refs/remotes/", "refs/tags/"}) {
                    // ref is only set while it is still null, so the first match wins: item "main"
                    // with both refs/heads/main and refs/tags/main present gives the head, and
                    // across items the first matching selected item wins.
                    ref = ref == null && refs.contains(RefName.of(prefix + item)) ? RefName.of(prefix + item) : ref;
                }
                // An item like "stash@{0}: message" splits at its first ": " into a name and a
                // message; an item without ": " gives one part and is skipped.
                String[] stash = item.toString().split(": ", 2);
                if (stash[0].startsWith("stash@{") && stash.length == 2) {
                    stashes.add(new StashEntry(stash[0], stash[1]));
                }
            }
        }
        else if (repository != null && "outgoing".equals(this.panelSelection.getSelected())) {
            for (Object item : this.getSelectedItems(false)) {
                // The text before the first space is taken as the commit hash.
                String hash = item.toString().split(" ")[0];
                // Inserting at the front reverses the panel's order, so items a, b, c become c, b,
                // a. The lambda supplies each CommitId's hash.
                commits.add(0, () -> hash);
            }
        }
        // When there is neither a ref nor a commit, the selection is null rather than an empty
        // set.
        this.actionContext.setSelection(ref != null || !commits.isEmpty() ? new CommitSet(commits, ref) : null);
        // The stash selection is always replaced, possibly with an empty list.
        this.actionContext.setStashSelection(new StashSelection(stashes, false));
        this.actionContext.notifyChanged();
    }
}
