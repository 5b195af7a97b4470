package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Gives the color to paint with on a control.
 */
public interface ColorProvider {
	@NotNull
	Color getColor(@NotNull Control control);
}
