package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.SessionInfo;

/**
 * Selects the previous repository of the window's list, or the last one where none is selected.
 */
final class PreviousRepositoryAction extends RepositoryListAction {
	PreviousRepositoryAction(@NotNull SessionInfo sessionInfo, @NotNull ServiceContext mainContext, @NotNull Navigator navigator) {
		super(mainContext, navigator, -1, false, "Previous Repository");
	}
}
