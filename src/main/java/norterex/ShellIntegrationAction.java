package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the integration into the system's file manager on or off, as kept in the shell settings.
 */
final class ShellIntegrationAction extends CheckableAction {
    static final String ENABLED_KEY = "shell.integration";

    @NotNull
    private final PreferenceStore settings;

    ShellIntegrationAction(@NotNull PreferenceStore settings) {
        super("Integrate into File Manager");
        this.settings = settings;
        setCheckable(true);
        setChecked(settings.getBoolean(ENABLED_KEY, false));
    }

    @Override
    protected void onToggle() {
        this.settings.setBoolean(ENABLED_KEY, isChecked());
    }
}
