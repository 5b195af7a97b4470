/*
 * Shortens a text to the longest beginning that still fits a pixel width, as the given GC measures
 * it, once an ellipsis is added.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * Shortens a text with an ellipsis so that it fits a width in pixels.
 */
public final class TextTruncator {
	public static final TextTruncator INSTANCE = new TextTruncator();
	private static final String ELLIPSIS = "\u2026";

	private TextTruncator() {
	}

	@NotNull
	public String truncate(@NotNull String text, int width, @NotNull GC gc) {
		if (gc.textExtent(text).x <= width) {
			return text;
		}
		int low = 0;
		int high = text.length();
		while (low < high) {
			// Binary search for that length: the first low characters plus the ellipsis fit, or
			// low is 0. Rounding mid up lets low = mid make progress; for example, low 0 and high
			// 10 give mid 5.
			final int mid = (low + high + 1) / 2;
			if (gc.textExtent(text.substring(0, mid) + ELLIPSIS).x <= width) {
				low = mid;
			}
			else {
				high = mid - 1;
			}
		}
		return text.substring(0, low) + ELLIPSIS;
	}
}
