package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the two selected commits with each other in git's configured diff tool, the one listed second as the older.
 */
final class CompareRevisionsAction extends RepositoryReadingAction {
	CompareRevisionsAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Compare Revisions");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		return getSelectedCommits(context).size() == 2;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final List<CommitId> commits = getSelectedCommits(context);
		CompareAction.launchDiffTool(services, getTitle(), Check.notNull(context.getRepository()).getDirectory(), "--dir-diff", commits.get(1).getHash(), commits.get(0).getHash());
	}
}
