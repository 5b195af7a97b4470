package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the view of the branches and tags: selects the window's branches panel.
 */
final class RefsViewAction extends ForwardingCommand {
    RefsViewAction(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext, @NotNull EventDispatcher eventDispatcher, @NotNull BranchRegistry branchRegistry) {
        super(applyContext, Commands.FOCUS_BRANCHES);
    }
}
