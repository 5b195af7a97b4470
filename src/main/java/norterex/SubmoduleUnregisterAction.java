package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the submodule command, such as {@link SubmoduleUnregisterCommand}, on the submodule at the path the user enters.
 */
public final class SubmoduleUnregisterAction extends RepositoryJobAction {
	@NotNull
	private final ContextCommand command;

	public SubmoduleUnregisterAction(@NotNull ServiceContext mainContext, @NotNull ContextCommand command, @NotNull String title) {
		super(mainContext);
		this.command = command;
		setTitle(title);
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final String path = askText("sgSubmoduleUnregister", getTitle(), "Enter the path of the submodule.", "Path", null);
		if (path != null) {
			command.execute(new SubmoduleInvocation(repository, UrlFactory.of(path), services.getWindow()));
		}
	}
}
