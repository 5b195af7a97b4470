package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A panel of the Log window that shows a toolbar of its own.
 */
interface TabOwner {
	/**
	 * Adds the buttons of the panel's toolbar.
	 */
	void fillToolbar(@NotNull ToolbarModel toolbar);

	/**
	 * The actions the panel's buttons run.
	 */
	@NotNull
	ButtonProvider getActions();
}
