package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Edits the remotes of the selected repository, by the window's own action.
 */
final class RemoteConfigAction extends ForwardingAction {
    RemoteConfigAction(@NotNull RepositoryWindow window, @NotNull ServiceContext mainContext, @NotNull RemoteConfig remoteConfig) {
        super(mainContext, Actions.EDIT_REMOTES, "Remotes");
    }
}
