package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Starts investigating the selection, by the window's own action.
 */
final class InvestigateAction extends ForwardingCommand {
	InvestigateAction(@NotNull InvestigateModel model, @NotNull ActionContext applyContext, @NotNull SublistResolver navigationResolver, @NotNull FileBrowser fileBrowser, @NotNull ServiceContext mainContext) {
		super(applyContext, Actions.INVESTIGATE);
	}
}
