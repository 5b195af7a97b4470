package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the project window about what happens in its branches panel.
 */
final class BranchesListener {
    @NotNull
    private final RepositoryWindow window;

    BranchesListener(@NotNull RepositoryWindow window) {
        this.window = window;
    }
}
