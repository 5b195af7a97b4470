package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the stashes of the repository, by the window's own action; then shows the selected one.
 */
final class StashListAction extends ForwardingAction {
    StashListAction(@NotNull StashViewAction viewAction, @NotNull StashesSource stashes, @NotNull ServiceContext mainContext, @NotNull ActionContext applyContext) {
        super(mainContext, Actions.SHOW_STASHES, "Stashes", viewAction);
    }
}
