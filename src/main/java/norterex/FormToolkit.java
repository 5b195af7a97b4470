package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Gives a view's forms the colors they paint with.
 */
public class FormToolkit implements ColorProvider {
	/**
	 * The color of lines separating parts of a form.
	 */
	@Override
	@NotNull
	public Color getColor(@NotNull Control control) {
		return control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
	}

	/**
	 * The background of changed lines.
	 */
	@NotNull
	Color getChangeColor(@NotNull Control control) {
		return control.getDisplay().getSystemColor(SWT.COLOR_YELLOW);
	}
}
