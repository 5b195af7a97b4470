package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The view's command that starts investigating the selection, by the window's own action.
 */
final class InvestigateViewCommand extends ForwardingCommand {
	InvestigateViewCommand(@NotNull InvestigateModel model, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.INVESTIGATE);
	}
}
