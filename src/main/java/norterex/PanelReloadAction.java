package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The branches view's reload, for a branches panel that shows its refs in a table: reloads the panel.
 */
final class PanelReloadAction extends CheckableAction {
    @NotNull
    private final Runnable reload;

    PanelReloadAction(@NotNull Runnable reload) {
        super("Reload");
        this.reload = reload;
    }

    @Override
    protected void execute() {
        reload.run();
    }
}
