/*
 * Holds the services the project window's repository table works with and refreshes the
 * repositories selected in the window. The constructor only stores its collaborators; refresh
 * reads the window's current selection and hands each repository model in it to the refresher,
 * together with one change entry of kind FULL at the ROOT URL. Of the fields, only the window and
 * the refresher are read by the code here.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * The model behind the project window's repository table: refreshes the repositories the window shows.
 */
final class TableModel {
    @NotNull
    private final Bindings bindings;
    @NotNull
    private final RepositoryStatus repositoryStatus;
    @NotNull
    private final RepositoryRefresher refresher;
    @NotNull
    private final ServiceContext actionHandler;
    @NotNull
    private final ProjectRepositoryLoader repositoryLoader;
    @NotNull
    private final RepositorySelection repositorySelection;
    @NotNull
    private final TaskQueue taskQueue;
    @NotNull
    private final TaskQueue refreshQueue;
    @NotNull
    private final FileTableHost host;
    @NotNull
    private final ProjectStorage projectStorage;
    @NotNull
    private final ProjectSettings projectSettings;
    @NotNull
    private final RepositoryWindow window;
    @NotNull
    private final PanelManager panelManager;
    @NotNull
    private final DataProvider dataProvider;
    @NotNull
    private final EventBridge eventBridge;
    @NotNull
    private final ProjectRepositoryLoader scanner;
    @NotNull
    private final RepositoryServices services;
    @NotNull
    private final ProgressMonitor progress;

    /**
     * taskQueue and refreshQueue share one type, as do repositoryLoader and scanner, so only the
     * argument order tells them apart; callers must keep that order or the two of a pair swap
     * roles silently.
     */
    TableModel(@NotNull Bindings bindings, @NotNull RepositoryStatus repositoryStatus, @NotNull RepositoryRefresher refresher, @NotNull ServiceContext actionHandler, @NotNull ProjectRepositoryLoader repositoryLoader, @NotNull RepositorySelection repositorySelection, @NotNull TaskQueue taskQueue, @NotNull TaskQueue refreshQueue, @NotNull FileTableHost host, @NotNull ProjectStorage projectStorage, @NotNull ProjectSettings projectSettings, @NotNull RepositoryWindow window, @NotNull PanelManager panelManager, @NotNull DataProvider dataProvider, @NotNull EventBridge eventBridge, @NotNull ProjectRepositoryLoader scanner, @NotNull RepositoryServices services, @NotNull ProgressMonitor progress) {
        this.bindings = bindings;
        this.repositoryStatus = repositoryStatus;
        this.refresher = refresher;
        this.actionHandler = actionHandler;
        this.repositoryLoader = repositoryLoader;
        this.repositorySelection = repositorySelection;
        this.taskQueue = taskQueue;
        this.refreshQueue = refreshQueue;
        this.host = host;
        this.projectStorage = projectStorage;
        this.projectSettings = projectSettings;
        this.window = window;
        this.panelManager = panelManager;
        this.dataProvider = dataProvider;
        this.eventBridge = eventBridge;
        this.scanner = scanner;
        this.services = services;
        this.progress = progress;
    }

    /**
     * Refreshes every repository the window shows.
     */
    public void refresh() {
        // The loop walks what the window has selected, not every row it shows; an empty selection
        // refreshes nothing, and selected objects that are not repository models are skipped.
        for (Object repository : this.window.getSelection()) {
            if (repository instanceof RepositoryModel) {
                // Each model gets its own singleton set holding one FULL entry at ROOT, so every
                // selected repository is refreshed from its root and independently of the others.
                this.refresher.refresh((RepositoryModel) repository, Collections.singleton(new ChangeEntry(UrlFactory.ROOT, ChangeKind.FULL)));
            }
        }
    }
}
