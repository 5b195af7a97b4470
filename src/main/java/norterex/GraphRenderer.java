/*
 * Paints one node's graph lanes into given bounds, told whether its row is selected; setControl
 * names the control drawn on.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Draws the commit graph of the log.
 */
public interface GraphRenderer {
	void setControl(@NotNull Control control);

	void paint(@NotNull GC gc, @NotNull GraphNode node, @NotNull Rectangle bounds, boolean selected);
}
