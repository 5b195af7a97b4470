package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The tabs and views of a window, as commands that switch between them.
 */
public interface TabInfo {
	/**
	 * A command that brings the window of the name to the front.
	 */
	@NotNull
	Command createWindowAction(@NotNull String window);

	@NotNull
	Command getNextTabAction();

	@NotNull
	Command getPreviousTabAction();

	/**
	 * A command that focuses the view of the name.
	 */
	@NotNull
	Command createFocusViewAction(@NotNull String view);
}
