package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Measures on the UI thread how wide labels are drawn in a control, with its font.
 */
public final class LabelMeasurer {
	/**
	 * The width of the widest label; 0 without labels or once the control is gone.
	 */
	public int measureWidth(@NotNull Set<String> labels, @NotNull Control control) {
		final Integer width = Environment.syncExec(() -> {
			if (control.isDisposed()) {
				return 0;
			}
			final GC gc = new GC(control);
			try {
				int max = 0;
				for (String label : labels) {
					max = Math.max(max, gc.textExtent(label).x);
				}
				return max;
			} finally {
				gc.dispose();
			}
		});
		return width != null ? width : 0;
	}
}
