/*
 * Paints one node of the graph column from left to right: the lanes through the painter, then ref
 * labels when a revision is shown, then the signed mark, the info mark and the node's label, each
 * after the last. The label boxes are stored on the node's ref layout at each paint, as an empty
 * list when none were drawn.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Draws the graph column of the Log's table: the node's lanes, then its ref labels, the checked out one
 * marked, a mark for signed commits and for nodes with hosting refs, and the label of an artificial node.
 * Where the ref labels went is kept in the node's ref layout.
 */
final class LogGraphRenderer implements GraphRenderer {
	private static final int PADDING = 3;
	private static final int GAP = 4;
	private static final String SIGNED_MARK = "\u2713";
	private static final String INFO_MARK = "\u2022";

	@NotNull
	private final GraphRefsModel model;
	@NotNull
	private final GraphTableModel refs;
	@NotNull
	private final NodeInfoProvider infoProvider;
	@NotNull
	private final GraphPainter painter;
	@NotNull
	private final SignatureRefresher signatures;
	@NotNull
	private final Color labelBackground;
	@NotNull
	private final Color currentBackground;
	/**
	 * Set through setControl; until then paint keeps the GC's current font.
	 */
	@Nullable
	private Control control;

	LogGraphRenderer(@NotNull GraphRefsModel model, @NotNull GraphTableModel refs, @NotNull NodeInfoProvider infoProvider, @NotNull GraphPainter painter,
	                 @NotNull Composite parent, @NotNull SignatureRefresher signatures) {
		this.model = model;
		this.refs = refs;
		this.infoProvider = infoProvider;
		this.painter = painter;
		this.signatures = signatures;
		this.labelBackground = parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
		this.currentBackground = parent.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
	}

	@Override
	public void setControl(@NotNull Control control) {
		this.control = control;
	}

	@Override
	public void paint(@NotNull GC gc, @NotNull GraphNode node, @NotNull Rectangle bounds, boolean selected) {
		if (control != null) {
			gc.setFont(control.getFont());
		}
		// The painter returns the x where the lanes end, which is where the labels start.
		int x = painter.paint(gc, node, bounds);
		final List<LayoutGroup> groups = new ArrayList<>();
		if (model.getRevision() != null) {
			for (RefEntry ref : refs.getRefs(node)) {
				final String text = ref.getDisplayName();
				// Each box is the text width plus 3 pixels on each side; e.g. a 40-pixel name
				// gives a 46-pixel box, and the next box starts 50 pixels on, after the 4-pixel
				// gap.
				final int width = gc.textExtent(text).x + 2 * PADDING;
				gc.setBackground(ref.isCurrent() ? currentBackground : labelBackground);
				// The box leaves one pixel free above and below it in the row.
				gc.fillRectangle(x, bounds.y + 1, width, bounds.height - 2);
				gc.drawRectangle(x, bounds.y + 1, width, bounds.height - 2);
				// Centres the text by the font height; e.g. a 20-pixel row and a 14-pixel font
				// start the text 3 pixels down.
				gc.drawText(text, x + PADDING, bounds.y + (bounds.height - gc.getFontMetrics().getHeight()) / 2, true);
				groups.add(new LayoutGroup(x, width, ref));
				x += width + GAP;
			}
		}
		node.getRefLayout().set(groups);

		if (signatures.isSigned(node)) {
			x = drawText(gc, SIGNED_MARK, x, bounds);
		}
		if (infoProvider.getInfo(node) != null) {
			x = drawText(gc, INFO_MARK, x, bounds);
		}
		final String label = node.getLabel();
		if (label != null) {
			drawText(gc, label, x, bounds);
		}
	}

	/**
	 * Draws the text centred by its own height and returns the x just past it plus the gap, where
	 * the next item goes.
	 */
	private static int drawText(@NotNull GC gc, @NotNull String text, int x, @NotNull Rectangle bounds) {
		final Point extent = gc.textExtent(text);
		gc.drawText(text, x, bounds.y + (bounds.height - extent.y) / 2, true);
		return x + extent.x + GAP;
	}
}
