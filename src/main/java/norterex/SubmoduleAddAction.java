package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Registers a repository inside the working tree, at the path the user enters, as a submodule.
 */
public final class SubmoduleAddAction extends RepositoryJobAction {
	public SubmoduleAddAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle(CommandNames.addSubmodule());
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final String path = askText("sgSubmoduleAdd", "Add a submodule", "Enter the path of the repository, inside the working tree, to register as submodule.", "Path", null);
		if (path != null) {
			services.getTaskRunner().execute(new SubmoduleAdder(new RepoRef(repository.getDirectory(), UrlFactory.of(path)), services.getWindow()), new TaskName(getTitle()));
		}
	}
}
