package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a repository to the window's list, an existing one, a new one or a clone, as the user picks: by the window's
 * command that does that.
 */
final class AddRepositoryAction extends RepositoryJobAction {
	private static final List<String> CHOICES = List.of("Add an existing repository", "Create a new repository", "Clone a repository");
	private static final List<ActionId> COMMANDS = List.of(Commands.OPEN_ROOT, Commands.OPEN_ROOT, Commands.CLONE);

	AddRepositoryAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Add Repository");
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		return context.getCommand(Commands.OPEN_ROOT) != null;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final String choice = choose("addRepository", "Which repository do you want to add?", "", CHOICES);
		final Command command = choice != null ? context.getCommand(COMMANDS.get(CHOICES.indexOf(choice))) : null;
		if (command != null) {
			command.run();
		}
	}
}
