package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the repositories of the window's list again, by the window's refresh roots command, then selects the next one.
 */
final class RefreshRepositoriesAction extends ForwardingAction {
	RefreshRepositoriesAction(@NotNull NextRepositoryAction nextRepositoryAction, @NotNull ServiceContext mainContext) {
		super(mainContext, Commands.REFRESH_ROOTS, "Refresh Repositories", nextRepositoryAction);
	}
}
