package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Switches the verbose debug output on or off; it applies from the next start.
 */
class DebugSettingsAction extends Command {
	@NotNull
	private final PreferenceStore debugSettings;

	DebugSettingsAction(@NotNull PreferenceStore debugSettings) {
		this.debugSettings = debugSettings;
	}

	@Override
	protected void execute() {
		debugSettings.setBoolean("verbose", !debugSettings.getBoolean("verbose", false));
	}
}
