/*
 * Keeps the settings, status progress, repository selection, project settings and monitor it is
 * built with, plus a running flag that start() sets and stop() clears. No method in this class
 * reads the flag or the other fields.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the repositories of the project window while the window is open, reporting its progress in the status bar.
 */
final class ProjectRepositoryLoader implements ExtensionResolver, Scaler {
    static final String LOAD_PROGRESS = "load";

    @NotNull
    private final PreferenceStore settings;
    @NotNull
    private final StatusProgress statusProgress;
    @NotNull
    private final RepositorySelection repositorySelection;
    @NotNull
    private final ProjectSettings projectSettings;
    @NotNull
    private final ProgressMonitor progress;
    /**
     * False until start() is called; stop() sets it back to false, and repeating either call
     * leaves it as it is.
     */
    private boolean running;

    ProjectRepositoryLoader(@NotNull PreferenceStore settings, @NotNull StatusProgress statusProgress, @NotNull RepositorySelection repositorySelection, @NotNull ProjectSettings projectSettings, @NotNull ProgressMonitor progress) {
        this.settings = settings;
        this.statusProgress = statusProgress;
        this.repositorySelection = repositorySelection;
        this.projectSettings = projectSettings;
        this.progress = progress;
    }

    public void start() {
        this.running = true;
    }

    public void stop() {
        this.running = false;
    }
}
