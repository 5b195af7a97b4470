/*
 * Opens a terminal in the working tree of the repository the action works on. When the preference
 * under COMMAND_KEY is set and not blank, it is split into arguments and run; otherwise a default
 * for the operating system is used. A command that can't be split, or a launch that fails, is
 * reported in an error dialog rather than thrown.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a terminal in the working tree of the repository selected in the Log: the command set under
 * "terminal.command", else the system's terminal.
 */
final class OpenTerminalAction extends RepoStateAction {
    static final String COMMAND_KEY = "terminal.command";
    private static final String TITLE = "Open in Terminal";

    @NotNull
    private final PreferenceStore settings;
    @NotNull
    private final ProcessLauncher processLauncher;
    @NotNull
    private final ProgressMonitor errorHandler;

    OpenTerminalAction(@NotNull Repo repo, @NotNull PreferenceStore settings, @NotNull EventBus eventBus, @NotNull ProcessLauncher processLauncher,
                       @NotNull Progress progress, @NotNull ProgressMonitor errorHandler) {
        super(repo);
        this.settings = settings;
        this.processLauncher = processLauncher;
        this.errorHandler = errorHandler;
        setTitle(TITLE);
        updateState();
    }

    @Override
    protected void runOn(@NotNull RepoState state) {
        open(state.getDirectory(), this.settings, this.processLauncher, this.errorHandler);
    }

    /**
     * Opens the terminal in the directory.
     */
    static void open(@NotNull Path directory, @NotNull PreferenceStore settings, @NotNull ProcessLauncher processLauncher, @NotNull ProgressMonitor errorHandler) {
        String configured = settings.getString(COMMAND_KEY, null);
        // A null from ShellSplitter.parse is reported as an unclosed quote; the system default is
        // never null, so only a configured command reaches that branch.
        @Nullable List<String> command = configured != null && !configured.isBlank() ? ShellSplitter.parse(configured) : systemTerminal(directory);
        if (command == null) {
            MessageDialogs.showError(TITLE, "The terminal command is not valid", "A quote in '" + configured + "' is not closed.", errorHandler);
            return;
        }
        try {
            // The process starts in the directory, and the Windows and Linux defaults depend on
            // that because, unlike the macOS one, they are not given the directory as an argument.
            processLauncher.launch(command, directory);
        } catch (IOException e) {
            MessageDialogs.showError(TITLE, "The terminal could not be started", String.join(" ", command) + ": " + e.getMessage(), errorHandler);
        }
    }

    @NotNull
    private static List<String> systemTerminal(@NotNull Path directory) {
        if (OsType.isWindows()) {
            return List.of("cmd.exe", "/c", "start", "cmd.exe");
        }
        if (OsType.isMac()) {
            return List.of("open", "-a", "Terminal", directory.toString());
        }
        return List.of("x-terminal-emulator");
    }
}
