package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commands that reach the program's support.
 */
final class SupportActions {
    private SupportActions() {
    }

    /**
     * Opens the support's contact page in the web browser; null where no address of it is set.
     */
    @Nullable
    static Command createContactSupport(@Nullable String address, @NotNull ProgressMonitor monitor) {
        if (address == null) {
            return null;
        }
        return new Command() {
            @Override
            protected void execute() {
                BrowserLauncher.open(address);
            }
        };
    }
}
