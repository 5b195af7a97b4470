/*
 * Builds the two actions that move the Log's selected node one row down or up in the canvas's node
 * list. Both are this one class, differing only in a title and a step of 1 or -1. Enablement and
 * running each compute the target row from the current selection at the moment they are called.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the Log's selection to the next or previous row of the graph.
 */
final class GraphNavigation extends SelectAction<Repo> {
    @NotNull
    private final GraphCanvas canvas;
    private final int step;

    private GraphNavigation(@NotNull Repo repo, @NotNull GraphCanvas canvas, @NotNull String title, int step) {
        super(repo);
        this.canvas = canvas;
        this.step = step;
        setTitle(title);
        updateState();
    }

    @NotNull
    static CheckableAction createNextAction(@NotNull Repo repo, @NotNull GraphCanvas canvas, @NotNull PromptProvider promptProvider, @NotNull GitSettings gitSettings,
                                            @NotNull ProgressMonitor monitor) {
        return new GraphNavigation(repo, canvas, "Go to Next Commit", 1);
    }

    @NotNull
    static CheckableAction createPreviousAction(@NotNull Repo repo, @NotNull GraphCanvas canvas, @NotNull PromptProvider promptProvider, @NotNull GitSettings gitSettings,
                                                @NotNull ProgressMonitor monitor) {
        return new GraphNavigation(repo, canvas, "Go to Previous Commit", -1);
    }

    /**
     * Adds the step to the selected node's index in the canvas's nodes and returns -1 when there
     * is no selection or the result leaves the list. For example, with 5 nodes and row 4 selected,
     * next gives 5 and is disabled, while previous from row 0 gives -1.
     */
    private int targetRow(@NotNull Repo repo) {
        GraphNode node = repo.getSelectedNode();
        List<GraphNode> nodes = this.canvas.getNodes();
        int row = node != null ? nodes.indexOf(node) + this.step : -1;
        return row >= 0 && row < nodes.size() && node != null ? row : -1;
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        return targetRow(repo) >= 0;
    }

    /**
     * Recomputes the row instead of reusing an earlier one, so it follows the selection at run
     * time; it expects to run only while isEnabledFor holds.
     */
    @Override
    protected void runOnObject(@NotNull Repo repo) {
        repo.selectNode(this.canvas.getNodes().get(targetRow(repo)));
    }
}
