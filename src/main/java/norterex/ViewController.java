package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Switches a window between the application's views (the project window and the Log).
 */
public final class ViewController {
    @NotNull
    private final RepositoryWindow window;
    @NotNull
    private final WindowProvider windowProvider;
    @NotNull
    private final Target target;

    public ViewController(@NotNull RepositoryWindow window, @NotNull WindowProvider windowProvider, @NotNull Target target) {
        this.window = window;
        this.windowProvider = windowProvider;
        this.target = target;
    }
}
