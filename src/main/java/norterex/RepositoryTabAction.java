package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the repositories the window has open, by the window's command that focuses its Repositories view.
 */
final class RepositoryTabAction extends ForwardingCommand {
	RepositoryTabAction(@NotNull RepositoryTabsModel tabsModel, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext,
	                    @NotNull WorkspaceRepository workspace, @NotNull RepositoryServices services) {
		super(applyContext, Commands.FOCUS_DIRECTORIES);
	}
}
