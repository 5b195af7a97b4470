package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Draws the Log graph larger, or again at its normal size.
 */
final class GraphZoomAction extends CheckableAction {
    @NotNull
    private final GraphCanvas canvas;

    GraphZoomAction(@NotNull GraphCanvas canvas) {
        super("Zoom Graph");
        this.canvas = canvas;
        setCheckable(true);
    }

    @Override
    protected void onToggle() {
        this.canvas.setZoomed(isChecked());
    }
}
