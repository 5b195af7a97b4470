package norterex;

import java.util.List;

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

	/**
	 * Runs the primary or the secondary branches action of the window, falling back to its fallback action where
	 * the first one does not apply to the selected branches.
	 */
	void handle(@NotNull List items, @NotNull SelectionEvent event, @NotNull RepositoryNode node, @NotNull ButtonProvider actions) {
		if (items.isEmpty() || node.getRefName() == null) {
			return;
		}
		final boolean primary = event == SelectionEvent.PRIMARY;
		CheckableAction action = actions.getAction(primary ? ButtonIds.PRIMARY_ACTION : ButtonIds.SECONDARY_ACTION);
		if (action != null) {
			action.update();
		}
		if (action == null || !action.isEnabled()) {
			action = actions.getAction(primary ? ButtonIds.PRIMARY_FALLBACK : ButtonIds.SECONDARY_FALLBACK);
		}
		if (action != null) {
			action.invoke();
		}
	}
}
