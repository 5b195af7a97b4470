package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Drops git's records of linked working trees whose directories are gone.
 */
public final class WorktreePruneAction extends RepositoryJobAction {
	public WorktreePruneAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Prune Working Trees");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		runJob(Check.notNull(context.getRepository()), (git, reporter, clientFlags) -> git.pruneWorktrees(reporter));
	}
}
