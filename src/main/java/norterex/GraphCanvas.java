package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The control that draws the Log graph.
 */
interface GraphCanvas {
    /**
     * The listener gets the double-clicks on the graph; the action is what a double-click does by default.
     */
    void addDoubleClickAction(@NotNull Listener listener, @NotNull CheckableAction action);

    /**
     * What the node's row shows at the location, if anything.
     */
    @Nullable
    GraphHit hitTest(@NotNull Point location, @NotNull GraphNode node);

    /**
     * The commit nodes in the order of the graph's rows.
     */
    @NotNull
    List<GraphNode> getNodes();
    /**
     * Draws the graph's rows larger or at their normal size.
     */
    void setZoomed(boolean zoomed);
}
