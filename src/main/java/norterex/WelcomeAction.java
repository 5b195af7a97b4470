package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the welcome page: what the program is and where its help is.
 */
final class WelcomeAction extends Command {
    @NotNull
    private final ProgressMonitor monitor;

    WelcomeAction(@NotNull ProgressMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    protected void execute() {
        MessageDialogs.showInformation("welcome", "Welcome", "Welcome to " + AppInfo.getName(),
            "Open or clone a repository to start; the Help menu leads to the online help.", false, monitor);
    }
}
