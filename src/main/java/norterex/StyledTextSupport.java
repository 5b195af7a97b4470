/*
 * Ties a read-only StyledText to a pane: it registers the text, maps MOD1+A and MOD1+C to select
 * all and copy, and passes a left-clicked link range's String anchor and its text to the pane.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Makes a read-only styled text part of a pane, with select-all and copy by keyboard.
 */
public final class StyledTextSupport {
	private StyledTextSupport() {
	}

	public static void install(@NotNull StyledText text, @NotNull PaneState paneState) {
		paneState.addText(text);
		text.addListener(SWT.KeyDown, e -> {
			if ((e.stateMask & SWT.MOD1) == 0) {
				return;
			}
			if (e.keyCode == 'a') {
				text.selectAll();
			}
			else if (e.keyCode == 'c') {
				text.copy();
			}
		});
		text.addListener(SWT.MouseUp, e -> {
			// Skips other buttons and clicks that end a drag selection, so selecting link text
			// does not follow the link.
			if (e.button != 1 || text.getSelectionCount() > 0) {
				return;
			}
			int offset = text.getOffsetAtPoint(new Point(e.x, e.y));
			StyleRange range = offset >= 0 ? text.getStyleRangeAtOffset(offset) : null;
			if (range != null && range.data instanceof String) {
				// The end of getText is inclusive, hence the -1: a range at 10 of length 4 yields
				// getText(10, 13).
				paneState.setValue((String) range.data, text.getText(range.start, range.start + range.length - 1));
			}
		});
	}
}
