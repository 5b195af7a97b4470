package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Commits like {@link CommitChangesAction}, then offers to push the current branch.
 */
public final class CommitAndPushAction extends CommitChangesAction {
	public CommitAndPushAction(@NotNull ServiceContext mainContext) {
		super(mainContext, new CommitSettings(mainContext.getSettings()));
		setTitle("Commit & Push");
	}

	@Override
	protected void onCommitted(@NotNull RepoState repository) {
		super.onCommitted(repository);
		PushBranchAction.execute(repository, null, services);
	}
}
