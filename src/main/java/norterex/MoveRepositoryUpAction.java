package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the selected repositories one place up in the window's list.
 */
final class MoveRepositoryUpAction extends RepositoryListAction {
	MoveRepositoryUpAction(@NotNull ServiceContext mainContext, @NotNull Navigator navigator) {
		super(mainContext, navigator, -1, true, "Move Up");
	}
}
