package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the action the user chose by a selection in the Branches view of a repository window, for the selected
 * branches of the window's current repository.
 */
final class BranchesSelectionHandler {
	@NotNull
	private final ServiceContext actionHandler;
	@NotNull
	private final RepositoryServices services;

	BranchesSelectionHandler(@NotNull ServiceContext actionHandler, @NotNull RepositoryServices services) {
		this.actionHandler = actionHandler;
		this.services = services;
	}
}
