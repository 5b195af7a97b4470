package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Scales sizes given for 96 dpi to the screen of a control.
 */
public final class Dpi {
	private static final int BASE_DPI = 96;

	private Dpi() {
	}

	/**
	 * The screen's dots per inch divided by 96, at least 1.
	 */
	public static int getScaleFactor(@NotNull Control control) {
		return Math.max(1, Math.round(control.getDisplay().getDPI().x / (float) BASE_DPI));
	}
}
