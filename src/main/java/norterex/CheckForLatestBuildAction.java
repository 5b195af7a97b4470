package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the update server for the latest build of the program's release line; with confirm, only after the user agreed.
 */
final class CheckForLatestBuildAction extends CheckForUpdatesAction {
    CheckForLatestBuildAction(@NotNull UpdateService updateService, @NotNull UpdateDialogs dialogs, @NotNull ProgressMonitor monitor, boolean confirm) {
        super(updateService, dialogs, true, confirm);
    }
}
