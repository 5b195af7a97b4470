package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * Draws a node of the Log graph in its row: the line to the nodes linked above and below it,
 * dotted for the working tree's node, and the node itself, a ring for a merge.
 */
public final class GraphPainter {
	private static final int LANE_WIDTH = 16;
	private static final int RADIUS = 4;

	/**
	 * @return the x where the row's labels can start, right of the graph
	 */
	public int paint(@NotNull GC gc, @NotNull GraphNode node, @NotNull Rectangle bounds) {
		final int x = bounds.x + LANE_WIDTH / 2;
		final int y = bounds.y + bounds.height / 2;
		gc.setLineWidth(2);
		gc.setLineStyle(node.isWorkingTreeNode() ? SWT.LINE_DOT : SWT.LINE_SOLID);
		if (!node.getNodesAbove().isEmpty()) {
			gc.drawLine(x, bounds.y, x, y);
		}
		if (!node.getNodesBelow().isEmpty()) {
			gc.drawLine(x, y, x, bounds.y + bounds.height);
		}
		gc.setLineStyle(SWT.LINE_SOLID);
		if (node.getNodesBelow().size() > 1) {
			gc.drawOval(x - RADIUS, y - RADIUS, 2 * RADIUS, 2 * RADIUS);
		} else {
			gc.setBackground(gc.getForeground());
			gc.fillOval(x - RADIUS, y - RADIUS, 2 * RADIUS, 2 * RADIUS);
		}
		return bounds.x + LANE_WIDTH;
	}
}
