/*
 * Holds the window, refresher, scheduler and both settings stores it is built with in final
 * fields, which the constructor sets once and which then stay fixed for the handler's life. Every
 * argument is marked non-null, and nothing in the class reassigns a field after construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the status of the project window's repositories, refreshing them as the status settings ask.
 */
final class ProjectStatusHandler implements RepositoryStatus {
    @NotNull
    private final RepositoryWindow window;
    @NotNull
    private final RepositoryRefresher refresher;
    @NotNull
    private final Scheduler scheduler;
    @NotNull
    private final PreferenceStore statusSettings;
    @NotNull
    private final GitSettings gitSettings;

    ProjectStatusHandler(@NotNull RepositoryWindow window, @NotNull RepositoryRefresher refresher, @NotNull Scheduler scheduler, @NotNull PreferenceStore statusSettings, @NotNull GitSettings gitSettings) {
        this.window = window;
        this.refresher = refresher;
        this.scheduler = scheduler;
        this.statusSettings = statusSettings;
        this.gitSettings = gitSettings;
    }
}
