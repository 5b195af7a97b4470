package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the view of the branches and tags, by the window's own action.
 */
final class RefsViewAction extends ForwardingCommand {
    RefsViewAction(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext, @NotNull EventDispatcher eventDispatcher, @NotNull BranchRegistry branchRegistry) {
        super(applyContext, Actions.SHOW_BRANCHES_VIEW);
    }
}
