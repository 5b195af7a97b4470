package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.SessionInfo;

/**
 * Rebases the current branch, by the window's own action.
 */
final class RebaseBranchAction extends ForwardingAction {
	RebaseBranchAction(@NotNull SessionInfo sessionInfo, @NotNull ServiceContext mainContext, @NotNull UserPrefs userPrefs, @NotNull RepositoryServices services,
	                   @NotNull RebaseSettings rebaseSettings, @NotNull ListenerRegistry changeEvent, @NotNull RepositorySettings repoSettings) {
		super(mainContext, Actions.REBASE, "Rebase");
	}
}
