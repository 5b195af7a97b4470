package norterex;

import com.miratra.norterex.SessionInfo;
import org.jetbrains.annotations.NotNull;

/**
 * Pushes with the options the user picks, by the window's own action.
 */
final class PushOptionsAction extends ForwardingAction {
    PushOptionsAction(@NotNull ActionCommand pushAction, @NotNull ActionCommand highlighter, @NotNull SessionInfo sessionInfo, @NotNull RemoteAccess remoteAccess,
                      @NotNull ServiceContext mainContext, @NotNull UserViewModel userViewModel) {
        super(mainContext, Actions.PUSH_TO, "Push Options");
    }
}
