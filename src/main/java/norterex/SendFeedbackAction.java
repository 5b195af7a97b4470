/*
 * Opens the feedback address in the browser, or shows an error dialog naming the setting to fill
 * in when the action was built without an address.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the feedback form in the web browser, where its address is set.
 */
final class SendFeedbackAction extends Command {
    @Nullable
    private final String address;
    @NotNull
    private final ProgressMonitor monitor;

    SendFeedbackAction(@Nullable String address, @NotNull ProgressMonitor monitor) {
        this.address = address;
        this.monitor = monitor;
    }

    @Override
    protected void execute() {
        // A null address means the setting was absent; the dialog is shown and nothing is opened.
        if (address == null) {
            MessageDialogs.showError("Send Feedback", "No feedback form is configured", "Set its address in the setting 'feedback.url'.", monitor);
            return;
        }
        BrowserLauncher.open(address);
    }
}
