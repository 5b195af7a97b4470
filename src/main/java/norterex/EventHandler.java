package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The project window's bridge for the events of its panels: the window, its refresher and the repository services.
 */
final class EventHandler implements EventBridge {
    @NotNull
    private final RepositoryWindow window;
    @NotNull
    private final RepositoryRefresher refresher;
    @NotNull
    private final RepositoryServices services;

    EventHandler(@NotNull RepositoryWindow window, @NotNull RepositoryRefresher refresher, @NotNull RepositoryServices services) {
        this.window = window;
        this.refresher = refresher;
        this.services = services;
    }
}
