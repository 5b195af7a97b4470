package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the preferences, by the window's own action.
 */
final class PreferencesAction extends ForwardingCommand {
	PreferencesAction(@NotNull ActionContext applyContext) {
		super(applyContext, Actions.PREFERENCES);
	}
}
