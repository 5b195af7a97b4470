package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the workspace of the window: selects its panel of the repositories.
 */
final class WorkspaceAction extends ForwardingCommand {
	WorkspaceAction(@NotNull RepositoryWindow window, @NotNull ActionContext applyContext, @NotNull WorkspaceSupplier workspaceSupplier) {
		super(applyContext, Commands.FOCUS_DIRECTORIES);
	}
}
