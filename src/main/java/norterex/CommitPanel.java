/*
 * Keeps the injected collaborators of the project window's commit panel together with its mutable
 * state. That state is the repository whose message is edited, the selection controller, and
 * whether the panel is visible. Each setter simply replaces its field. dispose drops the
 * repository and controller references.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project window's panel where the commit message of the current repository is written and committed.
 */
final class CommitPanel {
    @NotNull
    private final CommitSettings commitSettings;
    @NotNull
    private final TaskQueue taskQueue;
    @NotNull
    private final SettingsRegistry settingsRegistry;
    @NotNull
    private final UsageTracker usageTracker;
    @NotNull
    private final String usageKey;
    @NotNull
    private final Scheduler scheduler;
    @NotNull
    private final CommitCommand commitCommand;
    @NotNull
    private final Preferences preferences;
    @NotNull
    private final EventBus messageBus;
    @NotNull
    private final Shell shell;
    @NotNull
    private final ProgressMonitor progress;
    /**
     * Null until setRepository is called with a repository, and null again after dispose or
     * setRepository(null).
     */
    @Nullable
    private RepositoryNode repository;
    /**
     * Null until setSelectionController is called; dispose resets it to null.
     */
    @Nullable
    private SelectionController selectionController;
    /**
     * Starts false; dispose does not reset it.
     */
    private boolean visible;

    CommitPanel(@NotNull CommitSettings commitSettings, @NotNull TaskQueue taskQueue, @NotNull SettingsRegistry settingsRegistry, @NotNull UsageTracker usageTracker, @NotNull String usageKey, @NotNull Scheduler scheduler, @NotNull CommitCommand commitCommand, @NotNull Preferences preferences, @NotNull EventBus messageBus, @NotNull Shell shell, @NotNull ProgressMonitor progress) {
        this.commitSettings = commitSettings;
        this.taskQueue = taskQueue;
        this.settingsRegistry = settingsRegistry;
        this.usageTracker = usageTracker;
        this.usageKey = usageKey;
        this.scheduler = scheduler;
        this.commitCommand = commitCommand;
        this.preferences = preferences;
        this.messageBus = messageBus;
        this.shell = shell;
        this.progress = progress;
    }

    public void setRepository(@Nullable RepositoryNode repository) {
        this.repository = repository;
    }

    public void setSelectionController(@NotNull SelectionController selectionController) {
        this.selectionController = selectionController;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Clears only the two nullable references. After disposal the panel holds no repository or
     * controller, while the injected final fields stay set.
     */
    public void dispose() {
        this.repository = null;
        this.selectionController = null;
    }
}
