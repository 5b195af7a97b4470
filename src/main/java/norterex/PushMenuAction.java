package norterex;

import com.miratra.norterex.SessionInfo;
import org.jetbrains.annotations.NotNull;

/**
 * The menu item that pushes with the options the user picks, by the window's own action.
 */
final class PushMenuAction extends ForwardingAction {
	PushMenuAction(@NotNull SessionInfo sessionInfo, @NotNull ServiceContext mainContext, @NotNull CommitSettings commitSettings, @NotNull UserViewModel userViewModel) {
		super(mainContext, Commands.PUSH_OPTIONS, "Push To");
	}
}
