package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The colors the Log paints with, by key.
 */
public interface Theme {
	@Nullable
	Color getColor(@NotNull String key);
}
