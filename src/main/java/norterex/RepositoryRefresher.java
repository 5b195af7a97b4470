/*
 * Hands a set of changed entries to a repository model for a local refresh of every target with
 * the default options, reporting through the progress monitor given at construction. The
 * constructor only stores its eight collaborators, and refresh reads the progress monitor among
 * them.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Refreshes the project window's repository models for the paths that have changed.
 */
final class RepositoryRefresher extends BookmarkSink {
    @NotNull
    private final String name;
    @NotNull
    private final StatusProgress statusProgress;
    @NotNull
    private final TaskQueue taskQueue;
    @NotNull
    private final Scheduler scheduler;
    @NotNull
    private final PreferenceStore settings;
    @NotNull
    private final GitSettings gitSettings;
    @NotNull
    private final Notifier notifier;
    @NotNull
    private final ProgressMonitor progress;

    RepositoryRefresher(@NotNull String name, @NotNull StatusProgress statusProgress, @NotNull TaskQueue taskQueue, @NotNull Scheduler scheduler, @NotNull PreferenceStore settings, @NotNull GitSettings gitSettings, @NotNull Notifier notifier, @NotNull ProgressMonitor progress) {
        this.name = name;
        this.statusProgress = statusProgress;
        this.taskQueue = taskQueue;
        this.scheduler = scheduler;
        this.settings = settings;
        this.gitSettings = gitSettings;
        this.notifier = notifier;
        this.progress = progress;
    }

    public void refresh(@NotNull RepositoryModel repository, @NotNull Collection<ChangeEntry> entries) {
        // Copying the entries into a new ArrayList gives the model a list of its own, so later
        // changes to the caller's collection do not reach it.
        repository.refreshLocal(new ArrayList<>(entries), RefreshTarget.ALL, RefreshOptions.DEFAULT, null, this.progress);
    }
}
