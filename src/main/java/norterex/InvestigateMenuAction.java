package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu item that starts investigating the selection, by the window's own action.
 */
final class InvestigateMenuAction extends ForwardingAction {
	InvestigateMenuAction(@NotNull InvestigateModel model, @NotNull ServiceContext mainContext) {
		super(model.getContext(), Commands.INVESTIGATE, "Investigate");
	}
}
