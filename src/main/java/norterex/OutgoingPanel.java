/*
 * Shows, in a multi-select table, the commits listed as outgoing for the repository chosen by the
 * selection controller. The selected commit strings are kept in one list shared by the table
 * listener, the reload and the getters. createPanel builds the table only when its factory runs.
 * setSelectionController hooks contextChanged to each change of the selection, which clears and
 * refills the table while carrying over the earlier selection. The context menu appears only once
 * setActions has given it actions, with menus in the order added.
 */
package norterex;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.miratra.norterex.GitEnvironment;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project window's panel of the commits the current repository has not pushed yet.
 */
final class OutgoingPanel implements EventDispatcher {
    private static final Logger LOG = LoggerFactory.getLogger("norterex.main");
    private final List selectedItems = new ArrayList();
    private final List<MenuModel> menus = new ArrayList<>();
    @NotNull
    private final EventBridge eventBridge;
    @NotNull
    private final Clock clock;
    @NotNull
    private final RepositorySelection repositorySelection;
    @NotNull
    private final GitSettings gitSettings;
    @NotNull
    private final GitEnvironment gitEnvironment;
    @NotNull
    private final RepositoryServices services;
    @NotNull
    private final SettingsNotifier settingsNotifier;
    @NotNull
    private final SettingsRegistry settingsRegistry;
    @NotNull
    private final PreferenceStore preferences;
    @NotNull
    private final LayoutManager layoutManager;
    @NotNull
    private final EventBus messageBus;
    @NotNull
    private final ProgressMonitor progress;
    @Nullable
    private SelectionController selectionController;
    @Nullable
    private ButtonProvider actions;
    @Nullable
    private Table control;
    @Nullable
    private Runnable selectionListener;

    OutgoingPanel(@NotNull EventBridge eventBridge, @NotNull Clock clock, @NotNull RepositorySelection repositorySelection, @NotNull GitSettings gitSettings, @NotNull GitEnvironment gitEnvironment, @NotNull RepositoryServices services, @NotNull SettingsNotifier settingsNotifier, @NotNull SettingsRegistry settingsRegistry, @NotNull PreferenceStore preferences, @NotNull LayoutManager layoutManager, @NotNull EventBus messageBus, @NotNull ProgressMonitor progress) {
        this.eventBridge = eventBridge;
        this.clock = clock;
        this.repositorySelection = repositorySelection;
        this.gitSettings = gitSettings;
        this.gitEnvironment = gitEnvironment;
        this.services = services;
        this.settingsNotifier = settingsNotifier;
        this.settingsRegistry = settingsRegistry;
        this.preferences = preferences;
        this.layoutManager = layoutManager;
        this.messageBus = messageBus;
        this.progress = progress;
    }

    @NotNull
    public PanelDescriptor createPanel(@NotNull String id, @NotNull PanelSelection panelSelection) {
        return new SelectablePanel(id, panelSelection, parent -> {
            Table control = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION);
            // Rebuilds the selected list from the table on each change, marks this panel as the
            // selected one, then tells the listener, which therefore sees the new items.
            control.addListener(SWT.Selection, event -> {
                this.selectedItems.clear();
                for (TableItem item : control.getSelection()) {
                    this.selectedItems.add(item.getData());
                }
                panelSelection.setSelected(id);
                if (this.selectionListener != null) {
                    this.selectionListener.run();
                }
            });
            // Without actions no popup is shown at all.
            control.addListener(SWT.MenuDetect, event -> {
                if (this.actions != null) {
                    MenuPopup.show(control, this.menus, this.actions, event.x, event.y);
                }
            });
            // Kept so contextChanged can refill the table; until the factory runs, contextChanged
            // only clears the selection.
            this.control = control;
            return control;
        });
    }

    /**
     * Adds a menu to the context menu of the outgoing commits, after those added before.
     */
    public void addMenu(@NotNull MenuModel menu) {
        this.menus.add(menu);
    }

    void setSelectionListener(@NotNull Runnable selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setActions(@NotNull ButtonProvider actions) {
        this.actions = actions;
    }

    @Override
    public void clearEvents() {
        this.selectedItems.clear();
    }

    public void setSelectionController(@NotNull SelectionController selectionController) {
        this.selectionController = selectionController;
        // The listener is added but not called, so the table stays as it is until the first
        // change.
        selectionController.addChangeListener(this::contextChanged);
    }

    /**
     * Lists the commits of the selected repository's current branch that its upstream lacks, keeping those of the
     * selected commits that are still listed selected.
     */
    public void contextChanged() {
        // Copied before clearing so the earlier selection can be matched against the new list; on
        // an early return the selection stays empty.
        List selected = new ArrayList(this.selectedItems);
        this.selectedItems.clear();
        if (this.control == null || this.control.isDisposed() || this.selectionController == null) {
            return;
        }
        this.control.removeAll();
        try {
            // A commit stays selected only if its exact string is listed again: with a and b
            // selected and a new list of b and c, only b is selected afterwards.
            for (String commit : listOutgoing(this.selectionController.getSelection())) {
                TableItem item = new TableItem(this.control, SWT.NONE);
                item.setText(commit);
                item.setData(commit);
                if (selected.contains(commit)) {
                    this.control.select(this.control.indexOf(item));
                    this.selectedItems.add(commit);
                }
            }
        }
        catch (GitException e) {
            // On failure the table keeps the rows added before the error, and the failure is only
            // logged.
            LOG.warn("Listing the outgoing commits failed", e);
        }
    }

    @NotNull
    private static List<String> listOutgoing(@NotNull Collection selection) throws GitException {
        RepoCommandExecutor git = PanelSource.gitOf(selection);
        // With no git executor for the selection the list is empty, so the table ends up empty.
        return git != null ? git.listOutgoing() : new ArrayList<>();
    }

    @NotNull
    public List getSelectedItems() {
        // Returns a copy, so callers cannot change the panel's selection.
        return new ArrayList(this.selectedItems);
    }

    public int getSelectionCount() {
        return this.selectedItems.size();
    }

    public void dispose() {
        this.selectedItems.clear();
        // With no controller, contextChanged returns right after clearing the selection.
        this.selectionController = null;
    }
}
