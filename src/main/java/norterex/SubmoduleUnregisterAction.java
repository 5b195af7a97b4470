package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Unregisters the submodule at the path the user enters, through {@link SubmoduleUnregisterCommand}.
 */
public final class SubmoduleUnregisterAction extends RepositoryJobAction {
	public SubmoduleUnregisterAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle(CommandNames.unregisterSubmodule());
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final String path = askText("sgSubmoduleUnregister", "Unregister a submodule", "Enter the path of the submodule.", "Path", null);
		if (path != null) {
			new SubmoduleUnregisterCommand(services).execute(new SubmoduleInvocation(repository, UrlFactory.of(path), services.getWindow()));
		}
	}
}
