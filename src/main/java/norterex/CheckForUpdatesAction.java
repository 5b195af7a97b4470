package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the update server, in the background, whether there is a newer release, and shows what it answers.
 */
class CheckForUpdatesAction extends Command {
    @NotNull
    private final UpdateService updateService;
    @NotNull
    private final UpdateDialogs dialogs;
    private final boolean latestBuild;
    private final boolean confirm;
    @NotNull
    private final Executor executor = new DaemonExecutor();

    CheckForUpdatesAction(@NotNull UpdateService updateService, @NotNull UpdateDialogs dialogs, @NotNull ProgressMonitor monitor) {
        this(updateService, dialogs, false, true);
    }

    /**
     * With latestBuild, asks for the latest build of the program's release line; with confirm, only after the user agreed.
     */
    protected CheckForUpdatesAction(@NotNull UpdateService updateService, @NotNull UpdateDialogs dialogs, boolean latestBuild, boolean confirm) {
        this.updateService = updateService;
        this.dialogs = dialogs;
        this.latestBuild = latestBuild;
        this.confirm = confirm;
    }

    @Override
    protected void execute() {
        if (confirm && !dialogs.confirmConnect()) {
            return;
        }
        executor.execute(() -> {
            try {
                dialogs.showAnswer(updateService.checkNow(latestBuild));
            }
            catch (IOException e) {
                dialogs.showFailure(e);
            }
        });
    }
}
