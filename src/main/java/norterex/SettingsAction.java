package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the settings of the repository, by the window's own action.
 */
final class SettingsAction extends ForwardingAction {
	SettingsAction(@NotNull PreferenceStore settings, @NotNull ServiceContext mainContext) {
		super(mainContext, Actions.REPOSITORY_SETTINGS, "Repository Settings");
	}
}
