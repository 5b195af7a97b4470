package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Measures of the UI.
 */
public final class GuiUtil {
	private GuiUtil() {
	}

	/**
	 * The average width of a character in the control's font, in pixels.
	 */
	public static int getCharWidth(@NotNull Control control) {
		GC gc = new GC(control);
		try {
			return (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
		}
		finally {
			gc.dispose();
		}
	}
}
