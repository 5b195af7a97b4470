package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Goes to the next match of the search in the focused view, by the window's own action.
 */
final class FindNextAction extends ForwardingCommand {
    FindNextAction(@NotNull ActionContext applyContext, @NotNull ParentWindow host, @NotNull PreferenceStore searchSettings, @NotNull ProgressMonitor monitor) {
        super(applyContext, Actions.NEXT_ITEM);
    }
}
