/*
 * Lets the user move the selected repositories into one of the registry's groups. `isApplicable`
 * offers the action only when something is selected and at least one group exists. `perform` lists
 * the group names in registry order and maps the chosen index back to the same list.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the selected repositories into the group of the list the user picks.
 */
final class SwitchRepositoryGroupAction extends ContextAction {
	private static final String TITLE = "Move to Group";
	@NotNull
	private final RepositoryRegistry registry;

	SwitchRepositoryGroupAction(@NotNull ServiceContext mainContext, @NotNull RepositoryRegistry registry) {
		super(mainContext);
		this.registry = registry;
		setTitle(TITLE);
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		return !context.getSelectedRepositories().isEmpty() && !registry.getGroups().isEmpty();
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		// Captured before the dialog opens, so the move uses the selection from when the action
		// started.
		final Set<RepositoryEntry> selected = context.getSelectedRepositories();
		final List<RepositoryGroup> groups = registry.getGroups();
		// Built in the same order as groups, so a chosen index i names groups.get(i).
		final List<String> names = new ArrayList<>();
		for (RepositoryGroup group : groups) {
			names.add(group.getName());
		}
		ChoiceDialogs.createChoice("moveToGroup", TITLE, "Move the selected repositories to the group:", "", names, 0, services.getDialogOwner())
				.open(index -> {
					// A negative index moves nothing.
					if (index >= 0) {
						registry.moveToGroup(selected, groups.get(index));
					}
				});
	}
}
