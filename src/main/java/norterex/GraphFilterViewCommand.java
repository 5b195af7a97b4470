package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The view's entry that filters the commits of the Log's graph, by the window's own action.
 */
final class GraphFilterViewCommand extends ForwardingCommand {
    GraphFilterViewCommand(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext, @NotNull RepositoryPanel panel) {
        super(applyContext, Commands.GRAPH_FILTER);
    }
}
