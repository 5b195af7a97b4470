package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Goes to the previous match of the search in the focused view, by the window's own action.
 */
final class FindPreviousAction extends ForwardingCommand {
    FindPreviousAction(@NotNull ActionContext applyContext, @NotNull ParentWindow host, @NotNull ProgressMonitor monitor) {
        super(applyContext, Actions.PREVIOUS_ITEM);
    }
}
