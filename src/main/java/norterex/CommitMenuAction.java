package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu item that commits with the options the user picks, by the window's own action.
 */
final class CommitMenuAction extends ForwardingAction {
    CommitMenuAction(@NotNull ServiceContext mainContext, @NotNull Scaler scaler, @NotNull CommitSettings commitSettings, @NotNull UserPrefs userPrefs,
                     @NotNull CommitOptions commitOptions, @NotNull UserViewModel userViewModel, @NotNull RepositorySettings repoSettings) {
        super(mainContext, Commands.COMMIT_OPTIONS, "Commit");
    }
}
