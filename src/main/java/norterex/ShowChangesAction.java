package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the changes of the selection, by the window's own action.
 */
final class ShowChangesAction extends ForwardingCommand {
	ShowChangesAction(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Actions.SHOW_CHANGES_VIEW);
	}
}
