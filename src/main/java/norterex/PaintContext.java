package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colours and fonts an item is painted with.
 */
public interface PaintContext {
	/**
	 * The theme's colour of the key.
	 */
	@NotNull
	Color getColor(@NotNull String key);
}
