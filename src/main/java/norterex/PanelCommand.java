package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command on the panels of a window's layout.
 */
final class PanelCommand extends Command {
    @NotNull
    private final Runnable action;

    PanelCommand(@NotNull Runnable action) {
        this.action = action;
    }

    /**
     * Hides the command, where the panel has nothing for it to do.
     */
    void hide() {
        setVisible(false);
    }

    @Override
    protected void execute() {
        action.run();
    }
}
