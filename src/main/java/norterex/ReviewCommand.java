package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command on the reviews of the repository in view; it does nothing while no repository is in view.
 */
abstract class ReviewCommand extends Command {
	@NotNull
	private final ActionContext applyContext;
	@NotNull
	protected final ServiceContext mainContext;

	protected ReviewCommand(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		this.applyContext = applyContext;
		this.mainContext = mainContext;
	}

	protected abstract void execute(@NotNull RepoState repository);

	@Override
	protected final void execute() {
		final RepoState repository = applyContext.getRepository();
		if (repository != null) {
			execute(repository);
		}
	}
}
