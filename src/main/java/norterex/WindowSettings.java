package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * The settings of the application's windows.
 */
public interface WindowSettings {
	/**
	 * The size a new window opens with.
	 */
	@NotNull
	Point getDefaults();
}
