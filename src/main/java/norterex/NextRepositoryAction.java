package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.SessionInfo;

/**
 * Selects the next repository of the window's list, or the first one where none is selected.
 */
final class NextRepositoryAction extends RepositoryListAction {
	NextRepositoryAction(@NotNull SessionInfo sessionInfo, @NotNull ServiceContext mainContext, @NotNull Navigator navigator) {
		super(mainContext, navigator, 1, false, "Next Repository");
	}
}
