/*
 * On execute, builds a line about whether an evaluation is running. With no address, it shows only
 * that line plus a hint about the 'registration.url' setting. Otherwise it asks the user and opens
 * the address in the browser.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the state of the program's licensing and opens the registration page, where its address is set; it
 * changes no licence itself.
 */
final class RegisterAction extends Command {
    private static final String TITLE = "Register";

    @Nullable
    private final String address;
    @NotNull
    private final LicenseService licenseService;
    @NotNull
    private final ProgressMonitor monitor;

    RegisterAction(@Nullable String address, @NotNull LicenseService licenseService, @NotNull ProgressMonitor monitor) {
        this.address = address;
        this.licenseService = licenseService;
        this.monitor = monitor;
    }

    @Override
    protected void execute() {
        final String state = licenseService.isEvaluation() ? "An evaluation is running." : "No evaluation is running.";
        if (address == null) {
            MessageDialogs.showInformation("register", TITLE, state, "No registration page is configured; set its address in the setting 'registration.url'.", false, monitor);
            return;
        }
        // The dialog's result is used only in this call, where the flag is true. The browser opens
        // only when the dialog returns true.
        if (MessageDialogs.showInformation("register", TITLE, state, "Open the registration page in the web browser?", true, monitor)) {
            BrowserLauncher.open(address);
        }
    }
}
