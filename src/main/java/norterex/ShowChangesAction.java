package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the changes of the selected repository, by the window's command that focuses its Changes view.
 */
final class ShowChangesAction extends ForwardingCommand {
	ShowChangesAction(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.FOCUS_CHANGES);
	}
}
