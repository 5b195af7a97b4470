/*
 * Removing repositories is applicable only while the window offers a remove-root command and at
 * least one repository is selected. perform runs that command, then keeps the entries that were
 * not both selected and marked removed. If any entry went, it moves to the previous repository and
 * then installs the shorter list.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the selected repositories from the window's list, by the window's remove root command (which asks the
 * user), and selects the one before them.
 */
final class RemoveRepositoryAction extends ContextAction {
	@NotNull
	private final PreviousRepositoryAction previousRepositoryAction;
	@NotNull
	private final Navigator navigator;

	RemoveRepositoryAction(@NotNull ServiceContext mainContext, @NotNull PreviousRepositoryAction previousRepositoryAction, @NotNull Navigator navigator) {
		super(mainContext);
		this.previousRepositoryAction = previousRepositoryAction;
		this.navigator = navigator;
		setTitle("Remove Repository");
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		return context.getCommand(Commands.REMOVE_ROOT) != null && !navigator.getSelectedRepositories().isEmpty();
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		// Captured before the command runs, so the later check compares against the selection the
		// action started with.
		final Set chosen = navigator.getSelectedRepositories();
		Check.notNull(context.getCommand(Commands.REMOVE_ROOT)).run();
		final List<RepositoryEntry> remaining = new ArrayList<>();
		for (RepositoryEntry entry : navigator.getEntries()) {
			// An entry is dropped only when it was selected and now reports itself removed;
			// selected entries the command left in place stay listed.
			if (!chosen.contains(entry) || !entry.isRemoved()) {
				remaining.add(entry);
			}
		}
		// Equal sizes mean no entry was removed, so the selection and the list are left as they
		// were.
		if (remaining.size() == navigator.getEntries().size()) {
			return;
		}
		// Selecting the previous repository happens before setEntries, while the removed entries
		// are still in the navigator's list.
		if (previousRepositoryAction.isEnabled(context)) {
			previousRepositoryAction.perform(context);
		}
		navigator.setEntries(remaining);
	}
}
