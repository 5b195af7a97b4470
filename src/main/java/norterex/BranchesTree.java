/*
 * Holds the services a branches tree works with: a task queue, clock, scheduler, command
 * controller, preference store, settings registry and project storage. All of these are fixed at
 * construction. It also holds a tree view controller, which stays null until setController is
 * called.
 */
package norterex;

import java.time.Clock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tree of the branches panel: branches, remotes, tags, stashes and pull requests of the current repository.
 */
final class BranchesTree {
    @NotNull
    private final TaskQueue taskQueue;
    @NotNull
    private final Clock clock;
    @NotNull
    private final Scheduler scheduler;
    @NotNull
    private final CommandController commandController;
    @NotNull
    private final PreferenceStore preferences;
    @NotNull
    private final SettingsRegistry settingsRegistry;
    @NotNull
    private final ProjectStorage projectStorage;
    /**
     * Null until setController runs; a later call replaces the earlier controller.
     */
    @Nullable
    private TreeViewController controller;

    /**
     * Every argument is marked not-null and kept as given.
     */
    BranchesTree(@NotNull TaskQueue taskQueue, @NotNull Clock clock, @NotNull Scheduler scheduler, @NotNull CommandController commandController, @NotNull PreferenceStore preferences, @NotNull SettingsRegistry settingsRegistry, @NotNull ProjectStorage projectStorage) {
        this.taskQueue = taskQueue;
        this.clock = clock;
        this.scheduler = scheduler;
        this.commandController = commandController;
        this.preferences = preferences;
        this.settingsRegistry = settingsRegistry;
        this.projectStorage = projectStorage;
    }

    public void setController(@NotNull TreeViewController controller) {
        this.controller = controller;
    }
}
