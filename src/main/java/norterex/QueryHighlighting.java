/*
 * Derives a bold variant of the table control's current font. It applies that font row by row as
 * SWT fills rows through SetData, asking the highlighter about each row's node.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the rows the highlighter emphasizes in bold.
 */
public final class QueryHighlighting {
	private QueryHighlighting() {
	}

	public static void install(@NotNull GraphTable table, @NotNull LogQueryHighlighter highlighter) {
		final Control control = table.getControl();
		final FontData[] fontData = control.getFont().getFontData();
		for (FontData data : fontData) {
			data.setStyle(data.getStyle() | SWT.BOLD);
		}
		final Font bold = new Font(control.getDisplay(), fontData);
		// The font is created here, so it has to be disposed with the control or its handle leaks.
		control.addListener(SWT.Dispose, e -> bold.dispose());
		control.addListener(SWT.SetData, e -> {
			final TableItem item = (TableItem) e.item;
			final Object node = item.getData();
			// A null font resets the row to the control's font, so a row that stops matching loses
			// bold when it is filled again.
			item.setFont(node instanceof GraphNode && highlighter.isHighlighted((GraphNode) node) ? bold : null);
		});
	}
}
