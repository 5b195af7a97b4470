/*
 * An action titled Delete Branch, enabled only when a local branch other than the repository's
 * current ref is selected. perform asks for confirmation in a two-choice dialog, then runs a job
 * that deletes the branch, forced when the second choice is picked.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes the selected local branch, once the user confirms; an unmerged branch only when asked to.
 */
public final class DeleteBranchAction extends RepositoryJobAction {
	public DeleteBranchAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Delete Branch");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		final RefName branch = getSelectedRef(context);
		return branch != null && branch.isLocalBranch() && !branch.equals(Check.notNull(context.getRepository()).getCurrentRef());
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final RefName branch = Check.notNull(getSelectedRef(context));
		new ChoiceDialog("sgDeleteBranch", getTitle(), "Delete the branch '" + branch.getShortName() + "'?", "The branch is deleted only if it is merged, unless forced.",
				"Delete if merged", "Delete even if not merged", true, true, services.getWindow()).open(index -> {
			// Only a non-negative index, meaning one of the two choices was taken, starts the job.
			// Anything else deletes nothing.
			if (index >= 0) {
				// Index 1, "Delete even if not merged", passes true as the force flag. Index 0
				// passes false.
				runJob(repository, (git, reporter, clientFlags) -> git.deleteBranch(branch, index == 1, reporter));
			}
		});
	}
}
