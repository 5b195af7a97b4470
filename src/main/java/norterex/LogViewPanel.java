package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The panel of a Log window's view: its panels get the buttons of the window's actions.
 */
final class LogViewPanel implements ViewPanel {
    LogViewPanel(@NotNull LogPanelSet panels, @NotNull Repo repo, @Nullable SelectionModel selection, @NotNull ButtonProvider buttons,
                 @NotNull ServiceContext services, @NotNull CoreContext context, @NotNull LogActionHelper actionHelper, boolean fullMode) {
        panels.installActions(buttons);
    }
}
