package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the repositories of the window's list again, by the window's own action, then selects the next one.
 */
final class RefreshRepositoriesAction extends ForwardingAction {
	RefreshRepositoriesAction(@NotNull NextRepositoryAction nextRepositoryAction, @NotNull ServiceContext mainContext) {
		super(mainContext, Actions.REFRESH, "Refresh Repositories", nextRepositoryAction);
	}
}
