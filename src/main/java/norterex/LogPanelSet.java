package norterex;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * The panels of a Log window: the graph among them; they register their own actions and show the window's.
 */
interface LogPanelSet {
    @NotNull
    GraphCanvas getGraphCanvas();

    void registerActions(@NotNull Repo repo, @NotNull BiConsumer<ActionId, CheckableAction> registry);

    void installActions(@NotNull ButtonProvider actions);

    void reload();

    @NotNull
    LogViewName getLogViewName();

    @NotNull
    PromptProvider getPromptProvider();
}
