package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the Log tab's repositories list needs to make the panels of its repositories: the window's menus and tools,
 * the panels' toolbars, the window's selection and the repositories.
 */
final class PanelCreator {
	@NotNull
	private final LogMenuBuilder menuBuilder;
	@NotNull
	private final Lookup lookup;
	private final boolean fullMode;
	@NotNull
	private final ModelFormatter toolbarFactory;
	@NotNull
	private final Repo window;
	@NotNull
	private final RepositorySet repositorySet;
	@NotNull
	private final ProgressMonitor monitor;

	PanelCreator(@NotNull LogMenuBuilder menuBuilder, @NotNull Lookup lookup, boolean fullMode, @NotNull ModelFormatter toolbarFactory,
	             @NotNull Repo window, @NotNull RepositorySet repositorySet, @NotNull ProgressMonitor monitor) {
		this.menuBuilder = menuBuilder;
		this.lookup = lookup;
		this.fullMode = fullMode;
		this.toolbarFactory = toolbarFactory;
		this.window = window;
		this.repositorySet = repositorySet;
		this.monitor = monitor;
	}
}
