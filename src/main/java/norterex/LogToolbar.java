/*
 * Adds the Log's toolbar buttons in a fixed order, with gaps between the groups: refresh; back and
 * reveal-head; then sync and filter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The toolbar buttons of the Log.
 */
public final class LogToolbar {
	private LogToolbar() {
	}

	public static void fill(@NotNull ToolbarModel toolbar) {
		toolbar.addButton(GitActions.refresh);
		toolbar.addGap(false);
		toolbar.addButton(GitActions.goBack);
		toolbar.addButton(GitActions.revealHead);
		toolbar.addGap(true);
		toolbar.addButton(GitActions.sync);
		toolbar.addButton(GitActions.filter);
	}
}
