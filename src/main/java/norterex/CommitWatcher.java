/*
 * Keeps a listener on the repository registry for as long as the watcher lives: create registers
 * it and dispose removes it. On each registry selection event, the listener sets the window's
 * selection to the selection the window already has.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Watches the repositories of the project window for new commits while the window is open.
 */
final class CommitWatcher {
    @NotNull
    private final RepositoryRegistry registry;
    @NotNull
    private final Notifier notifier;
    @NotNull
    private final RepositoryWindow window;
    @NotNull
    private final RepositorySelection repositorySelection;
    @NotNull
    private final CommitOptions commitOptions;
    @NotNull
    private final CommitHistory commitHistory;
    /**
     * Held in a field so that dispose removes the same listener instance that create added.
     */
    private final SelectionListener registryListener;

    private CommitWatcher(@NotNull RepositoryRegistry registry, @NotNull Notifier notifier, @NotNull RepositoryWindow window, @NotNull RepositorySelection repositorySelection, @NotNull CommitOptions commitOptions, @NotNull CommitHistory commitHistory) {
        this.registry = registry;
        this.notifier = notifier;
        this.window = window;
        this.repositorySelection = repositorySelection;
        this.commitOptions = commitOptions;
        this.commitHistory = commitHistory;
        this.registryListener = () -> window.setSelection(window.getSelection());
    }

    /**
     * A watcher that follows the registry's repositories until it is disposed.
     */
    @NotNull
    static CommitWatcher create(@NotNull RepositoryRegistry registry, @NotNull Notifier notifier, @NotNull RepositoryWindow window, @NotNull RepositorySelection repositorySelection, @NotNull CommitOptions commitOptions, @NotNull CommitHistory commitHistory) {
        CommitWatcher watcher = new CommitWatcher(registry, notifier, window, repositorySelection, commitOptions, commitHistory);
        // Registration happens here rather than in the constructor, so the listener is only added
        // once the watcher is fully built; each created watcher needs one dispose call.
        registry.addSelectionListener(watcher.registryListener);
        return watcher;
    }

    public void dispose() {
        this.registry.removeSelectionListener(this.registryListener);
    }
}
