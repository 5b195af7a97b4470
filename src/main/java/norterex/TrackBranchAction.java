/*
 * A repository job action that asks for a local branch name and then runs a checkout creating that
 * branch from the selected remote branch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks out a new local branch that tracks the selected remote branch, under the name the user enters.
 */
public final class TrackBranchAction extends RepositoryJobAction {
	public TrackBranchAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Track Branch");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		final RefName ref = getSelectedRef(context);
		// A null selection disables the action, as does any ref that isRemoteBranch(false)
		// rejects.
		return ref != null && ref.isRemoteBranch(false);
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final RefName remoteBranch = Check.notNull(getSelectedRef(context));
		// The dialog proposes the remote branch's own branch name; a null answer starts no job.
		final String name = askText("sgTrackBranch", "Track '" + remoteBranch.getShortName() + "'", "Enter the name of the local branch that tracks it; it is checked out.", "Name", remoteBranch.getBranchName());
		if (name != null) {
			// The checkout gets the remote ref as its start point and RefName.branch(name) as the
			// new branch, with the two flags false and true.
			runJob(repository, (git, reporter, clientFlags) -> git.checkout(remoteBranch, RefName.branch(name), false, true, reporter));
		}
	}
}
