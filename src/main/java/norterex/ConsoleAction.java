package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the output of the git commands run, by the window's own action.
 */
final class ConsoleAction extends ForwardingAction {
	ConsoleAction(@NotNull PreferenceStore consoleSettings, @NotNull ServiceContext mainContext) {
		super(mainContext, Actions.SHOW_OUTPUT_VIEW, "Console");
	}
}
