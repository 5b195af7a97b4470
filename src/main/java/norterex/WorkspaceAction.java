package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the workspace of the window, by the window's own action.
 */
final class WorkspaceAction extends ForwardingCommand {
	WorkspaceAction(@NotNull RepositoryWindow window, @NotNull ActionContext applyContext, @NotNull WorkspaceSupplier workspaceSupplier) {
		super(applyContext, Commands.WORKSPACE);
	}
}
