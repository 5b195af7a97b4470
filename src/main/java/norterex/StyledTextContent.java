/*
 * Shows the pieces in an SWT StyledText: it sets the whole text first, then adds a grey range for
 * each secondary piece and an underlined link range, carrying the anchor, for each anchored piece.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text with styles, built piece by piece and then shown in a {@link StyledText}.
 */
public final class StyledTextContent extends OutputSink {

	public void applyTo(@NotNull StyledText text) {
		text.setText(toString());
		List<StyleRange> ranges = new ArrayList<>();
		// This is a running sum of piece lengths, so the ranges line up only if toString() joins
		// the pieces' texts in this order; pieces "ab" then "cd" give ranges starting at 0 and 2.
		int offset = 0;
		for (Piece piece : getPieces()) {
			@Nullable TextStyle style = piece.getStyle();
			// Secondary wins: a secondary piece that also has an anchor gets no link range.
			if (style == TextStyle.SECONDARY) {
				StyleRange range = new StyleRange(offset, piece.getText().length(), text.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW), null);
				ranges.add(range);
			}
			else if (piece.getAnchor() != null) {
				StyleRange range = new StyleRange(offset, piece.getText().length(), text.getDisplay().getSystemColor(SWT.COLOR_LINK_FOREGROUND), null);
				range.underline = true;
				range.underlineStyle = SWT.UNDERLINE_LINK;
				range.data = piece.getAnchor();
				ranges.add(range);
			}
			offset += piece.getText().length();
		}
		text.setStyleRanges(ranges.toArray(new StyleRange[0]));
	}
}
