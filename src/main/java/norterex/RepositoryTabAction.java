package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the repositories the window has open as tabs, by the window's own action.
 */
final class RepositoryTabAction extends ForwardingCommand {
	RepositoryTabAction(@NotNull RepositoryTabsModel tabsModel, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext,
	                    @NotNull WorkspaceRepository workspace, @NotNull RepositoryServices services) {
		super(applyContext, Actions.SHOW_REPOSITORIES_VIEW);
	}
}
