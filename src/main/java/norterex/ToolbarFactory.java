package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the toolbars of the Log window's panels.
 */
final class ToolbarFactory {
	private ToolbarFactory() {
	}

	/**
	 * The panel's toolbar: the buttons the panel names, each shown only where the panel has its action.
	 */
	@NotNull
	static ModelToolbar create(@NotNull TabOwner owner, @NotNull ServiceContext services, @NotNull TaskRunner taskRunner, @NotNull Repo window) {
		final ToolbarModel toolbar = new ToolbarModel();
		owner.fillToolbar(toolbar);
		return popup -> toolbar.install(popup, owner.getActions());
	}
}
