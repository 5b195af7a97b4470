/*
 * Hands out the progress monitor given at construction as the context that a window's commands run
 * under.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a window's commands under the window's progress monitor.
 */
final class WindowCommandController implements CommandController {
    @NotNull
    private final RepositoryWindow window;
    @NotNull
    private final ProgressMonitor progress;

    WindowCommandController(@NotNull RepositoryWindow window, @NotNull ProgressMonitor progress) {
        this.window = window;
        this.progress = progress;
    }

    @Override
    @NotNull
    public ProgressMonitor getContext() {
        // Returns the same monitor on every call, so every command of the window reports through
        // one monitor.
        return this.progress;
    }
}
