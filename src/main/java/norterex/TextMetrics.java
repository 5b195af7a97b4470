package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class TextMetrics {
	private TextMetrics() {
	}

	/**
	 * The average width of a character in the control's font, in pixels.
	 */
	public static int getCharWidth(@NotNull Control control) {
		GC gc = new GC(control);
		try {
			gc.setFont(control.getFont());
			return Math.max(1, (int) Math.round(gc.getFontMetrics().getAverageCharacterWidth()));
		} finally {
			gc.dispose();
		}
	}

	public static int charWidth(@NotNull Control control) {
		return getCharWidth(control);
	}
}
