package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fetches from all remotes of the repository.
 */
public final class FetchAction extends RepositoryJobAction {
	public FetchAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Fetch");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		runJob(Check.notNull(context.getRepository()), (git, reporter, clientFlags) -> git.fetch(false, false, reporter, clientFlags));
	}
}
