package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the selected repositories one place down in the window's list.
 */
final class MoveRepositoryDownAction extends RepositoryListAction {
	MoveRepositoryDownAction(@NotNull ServiceContext mainContext, @NotNull Navigator navigator) {
		super(mainContext, navigator, 1, true, "Move Down");
	}
}
