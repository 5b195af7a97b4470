package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The command that skips the commit the rebase stopped at.
 */
final class SkipActions {
    private SkipActions() {
    }

    /**
     * Skips the current commit of the rebase, by the window's own action.
     */
    @NotNull
    static ContextAction create(@NotNull ServiceContext mainContext) {
        return new ForwardingAction(mainContext, Actions.SKIP_REBASE, "Skip") {
        };
    }
}
