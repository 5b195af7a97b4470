package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges the selected branch into the current one, once the user confirms.
 */
public final class MergeAction extends RepositoryJobAction {
	public MergeAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Merge");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		final CommitSet selection = context.getSelection();
		return selection != null && selection.getBranchRef() != null && !selection.getBranchRef().equals(Check.notNull(context.getRepository()).getCurrentRef());
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final RefName branch = Check.notNull(Check.notNull(context.getSelection()).getBranchRef());
		if (!checkNoOperation(repository) || !confirm("sgMerge", "Merge '" + branch.getShortName() + "' into the current branch?", "Conflicting changes stop the merge for you to resolve.", "Merge")) {
			return;
		}
		final WindowContext windowContext = new WindowContext(services.getWindow());
		runJob(repository, getTitle(), (git, reporter, clientFlags) -> new RefActionCommand(repository, branch, true, true, windowContext).execute(reporter));
	}
}
