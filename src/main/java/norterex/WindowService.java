package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of the windows' own commands: how closing behaves and what the search in a view keeps.
 */
public final class WindowService {
	@NotNull
	private final PreferenceStore settings;

	public WindowService(@NotNull PreferenceStore settings) {
		this.settings = settings;
	}

	@NotNull
	public CloseHandler getCloseHandler() {
		return new CloseHandler(settings);
	}

	@NotNull
	public PreferenceStore getSearchSettings() {
		return settings;
	}
}
