package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows who last changed each line of the selected file, by the window's own action.
 */
final class BlameAction extends ForwardingCommand {
	BlameAction(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Actions.BLAME);
	}
}
