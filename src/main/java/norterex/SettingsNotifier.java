package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Tells the outgoing panel about changed settings on the display's thread.
 */
final class SettingsNotifier {
    @NotNull
    private final Display display;

    SettingsNotifier(@NotNull Display display) {
        this.display = display;
    }
}
