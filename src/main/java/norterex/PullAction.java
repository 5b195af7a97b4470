package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges the upstream of the current branch into it.
 */
public final class PullAction extends RepositoryJobAction {
	public PullAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Pull");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		return context.hasBranchStatus() && context.getBranchStatus().hasUpstream();
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		if (checkNoOperation(repository)) {
			runJob(repository, (git, reporter, clientFlags) -> git.pull(reporter, clientFlags));
		}
	}
}
