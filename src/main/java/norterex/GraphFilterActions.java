package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The command that filters the commits of the Log's graph.
 */
final class GraphFilterActions {
    private GraphFilterActions() {
    }

    /**
     * Filters the graph, by the window's own action.
     */
    @NotNull
    static Command create(@NotNull RepositoryPanel panel, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
        return new ForwardingCommand(applyContext, Actions.FILTER) {
        };
    }
}
