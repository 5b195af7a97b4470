package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu's entry that filters the commits of the Log's graph, by the window's own action.
 */
final class GraphFilterMenuCommand extends ForwardingCommand {
    GraphFilterMenuCommand(@NotNull RepositoryPanel panel, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
        super(applyContext, Commands.GRAPH_FILTER);
    }
}
