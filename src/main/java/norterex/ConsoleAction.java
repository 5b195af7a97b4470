package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the output of the git commands run: selects the window's output panel.
 */
final class ConsoleAction extends ForwardingAction {
	ConsoleAction(@NotNull PreferenceStore consoleSettings, @NotNull ServiceContext mainContext) {
		super(mainContext, Commands.FOCUS_OUTPUT, "Console");
	}
}
