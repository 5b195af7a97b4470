/*
 * Thin static wrappers over SWT Control calls, and the private constructor keeps the class from
 * being instantiated.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Helps layouts to size and place controls.
 */
public final class LayoutUtil {
	private LayoutUtil() {
	}

	@NotNull
	public static Point getPreferredSize(@NotNull Control control) {
		// Passing SWT.DEFAULT for both hints lets the control pick its width and height
		// unconstrained.
		return control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	public static void setBounds(int x, int y, int width, int height, @NotNull Control control) {
		control.setBounds(x, y, width, height);
	}
}
