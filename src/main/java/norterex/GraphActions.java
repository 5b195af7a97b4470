package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The command that shows the Log of the repository with its commit graph.
 */
final class GraphActions {
    private GraphActions() {
    }

    /**
     * Shows the Log, by the window's own action.
     */
    @NotNull
    static Command create(@NotNull RepositoryPanel panel, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
        return new ForwardingCommand(applyContext, Actions.LOG) {
        };
    }
}
