package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the selected worktree in a window of its own, by the window's own action.
 */
final class WorktreeOpenAction extends ForwardingAction {
    WorktreeOpenAction(@NotNull ServiceContext mainContext, @NotNull MenuCommandsBuilder menuCommandsBuilder, @NotNull Scaler scaler) {
        super(mainContext, Actions.OPEN_IN_NEW_WINDOW, "Open Worktree");
    }
}
