package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Whether the user picks the diff tool when several are configured for the compared files.
 */
public final class ToolSelectionSetting {
	private static final String KEY = "diff.askForTool";

	@NotNull
	private final PreferenceStore preferences;

	public ToolSelectionSetting(@NotNull PreferenceStore preferences) {
		this.preferences = preferences;
	}

	public boolean isSelectionAllowed() {
		return preferences.getBoolean(KEY, false);
	}
}
