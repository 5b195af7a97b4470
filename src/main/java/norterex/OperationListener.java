/*
 * Listens to a window's operations; when one finishes and the window reports it is idle, reloads
 * the window's repositories with its current selection. Starts are ignored.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reloads a window's repositories once the last of its operations has ended.
 */
final class OperationListener implements WindowOperationRunner.Listener {
    @NotNull
    private final RepositoryWindow window;

    OperationListener(@NotNull RepositoryWindow window, @NotNull LayoutSlot slot) {
        this.window = window;
    }

    @Override
    public void operationStarted(@NotNull String name) {
    }

    @Override
    public void operationFinished(@NotNull String name) {
        if (this.window.isIdle()) {
            this.window.reloadRepositories(this.window.getSelection());
        }
    }
}
