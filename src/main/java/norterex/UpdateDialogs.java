package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The dialogs of the update check the user asks for: whether to contact the update server, unless the user said
 * "Don't ask again", and what it answered.
 */
public final class UpdateDialogs {
    private static final String TITLE = "Check for Updates";

    @NotNull
    private final PreferenceStore dialogSettings;
    @NotNull
    private final ProgressMonitor monitor;

    public UpdateDialogs(@NotNull PreferenceStore dialogSettings, @NotNull ProgressMonitor monitor) {
        this.dialogSettings = dialogSettings;
        this.monitor = monitor;
    }

    public boolean confirmConnect() {
        try {
            return MessageDialogs.confirmWithSuppression("updateCheckConfirm", TITLE, "Contact the update server?",
                "The program's version is sent to the update server.", "Check", dialogSettings, "update.confirmCheck", monitor);
        }
        catch (IOException e) {
            MessageDialogs.showError(TITLE, "Failed to keep the answer", String.valueOf(e.getMessage()), monitor);
            return false;
        }
    }

    /**
     * Shows the server's answer, in the UI thread.
     */
    public void showAnswer(@Nullable String answer) {
        monitor.onResult(resultMonitor -> MessageDialogs.show("updateCheckAnswer", TITLE,
            answer != null ? "The update server answered" : "No update server is set up", answer, false, resultMonitor));
    }

    /**
     * Shows why the server could not be asked, in the UI thread.
     */
    public void showFailure(@NotNull IOException failure) {
        monitor.onResult(resultMonitor -> MessageDialogs.showError(TITLE, "The update server could not be reached",
            String.valueOf(failure.getMessage()), resultMonitor));
    }
}
