package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class UiScale {
	private UiScale() {
	}

	/**
	 * The factor sizes in pixels are multiplied with on the control's display: 1 at 96 dpi, at least 1.
	 */
	public static int getFactor(@NotNull Control control) {
		return Math.max(1, Math.round(control.getDisplay().getDPI().x / 96f));
	}
}
