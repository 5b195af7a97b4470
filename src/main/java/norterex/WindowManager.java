package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application's windows.
 */
public interface WindowManager {
	/**
	 * The main window, which the review dialogs belong to.
	 */
	@NotNull
	DialogParent getMainWindow();
}
