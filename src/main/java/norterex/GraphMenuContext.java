package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the Log tab's graph needs for the actions of its rows beyond its context menu: the window's selection, the
 * selected branch, the window's services and Log settings, the workspace switch and the loading of the selected
 * commits' changes.
 */
final class GraphMenuContext {
	@NotNull
	private final Repo window;
	@NotNull
	private final SelectedBranchSource branches;
	@NotNull
	private final ServiceContext services;
	@NotNull
	private final EventBus eventBus;
	@NotNull
	private final WorkspaceEvent workspaceEvent;
	@NotNull
	private final ChangeLoader changeLoader;

	GraphMenuContext(@NotNull Repo window, @NotNull SelectedBranchSource branches, @NotNull ServiceContext services, @NotNull EventBus eventBus,
	                 @NotNull WorkspaceEvent workspaceEvent, @NotNull ChangeLoader changeLoader) {
		this.window = window;
		this.branches = branches;
		this.services = services;
		this.eventBus = eventBus;
		this.workspaceEvent = workspaceEvent;
		this.changeLoader = changeLoader;
	}
}
