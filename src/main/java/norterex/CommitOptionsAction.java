package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Commits with the options the user picks, by the window's own action.
 */
final class CommitOptionsAction extends ForwardingAction {
    CommitOptionsAction(@NotNull ActionCommand commitAction, @NotNull ActionCommand commitAndPushAction, @NotNull ServiceContext mainContext, @NotNull Scaler scaler,
                        @NotNull CommitSettings commitSettings, @NotNull UserPrefs userPrefs, @NotNull CommitOptions commitOptions,
                        @NotNull UserViewModel userViewModel, @NotNull RepositorySettings repoSettings) {
        super(mainContext, Actions.COMMIT, "Commit Options");
    }
}
