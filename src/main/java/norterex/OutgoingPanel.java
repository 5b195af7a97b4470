package norterex;

import java.time.Clock;
import java.util.ArrayList;
import java.util.List;

import com.miratra.norterex.GitEnvironment;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project window's panel of the commits the current repository has not pushed yet.
 */
final class OutgoingPanel implements EventDispatcher {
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
            control.addListener(SWT.MenuDetect, event -> {
                if (this.actions != null) {
                    MenuPopup.show(control, this.menus, this.actions, event.x, event.y);
                }
            });
            return control;
        });
    }

    /**
     * Adds a menu to the context menu of the outgoing commits, after those added before.
     */
    public void addMenu(@NotNull MenuModel menu) {
        this.menus.add(menu);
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
        selectionController.addChangeListener(this::contextChanged);
    }

    /**
     * Forgets the selected commits, which belong to the repository that was current before.
     */
    public void contextChanged() {
        this.selectedItems.clear();
    }

    @NotNull
    public List getSelectedItems() {
        return new ArrayList(this.selectedItems);
    }

    public int getSelectionCount() {
        return this.selectedItems.size();
    }

    public void dispose() {
        this.selectedItems.clear();
        this.selectionController = null;
    }
}
