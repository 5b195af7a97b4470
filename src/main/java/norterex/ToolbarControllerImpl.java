package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Updates the project window's toolbar: its actions are enabled while the window has a selection and is idle.
 */
final class ToolbarControllerImpl extends ToolbarController {
    @NotNull
    private final RepositoryWindow window;
    @NotNull
    private CompareWrapper state = CompareWrapper.DISABLED;

    ToolbarControllerImpl(@NotNull RepositoryWindow window) {
        this.window = window;
    }

    @Override
    public void update() {
        this.state = this.window.getReadyState();
    }
}
