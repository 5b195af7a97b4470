package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The toolbars of the application's windows.
 */
public interface ToolbarRegistry {
	@NotNull
	ToolbarModel getModel();
}
