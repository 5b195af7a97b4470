/*
 * Offers branch creation when a repository is open and at most one commit is selected. It checks
 * canChange first, then asks for a name in a dialog, and runs createBranch as a RepoJob from the
 * chosen start point.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a local branch, with the name the user enters, at the selected commit (HEAD where none is selected).
 */
public final class AddBranchCommand extends ConfirmAction {
	public AddBranchCommand(@NotNull LabelProvider labels, @NotNull ServiceContext context) {
		super(context);
	}

	/**
	 * Accepts zero or one selected commit, or a request that offers no commit selection at all; a
	 * repository state is always required.
	 */
	@Override
	protected boolean accepts(@NotNull ActionRequest request) {
		final CommitSet commits = request.getCommits();
		return request.getState() != null && (commits == null || commits.getCommits().size() <= 1);
	}

	@Override
	protected void perform(@NotNull ActionRequest request) {
		// accepts has already required a non-null state.
		final RepoState state = Check.notNull(request.getState());
		if (!canChange(state, BranchTexts.addBranchTitle(), context.getWindow())) {
			return;
		}
		final CommitSet commits = request.getCommits();
		final List<CommitId> selected = commits != null ? commits.getCommits() : List.of();
		// With commits null or empty, the branch starts at HEAD; with one selected commit, it
		// starts at that commit's hash.
		final String startPoint = selected.isEmpty() ? "HEAD" : selected.get(0).getHash();
		final NameDialog dialog = new NameDialog("sgAddBranch", BranchTexts.addBranchTitle(), BranchTexts.addBranchTitle(), BranchTexts.addBranchDescription(), "Branch name", null, context.getWindow());
		if (dialog.open()) {
			// The name is read from the dialog inside the job lambda, after the user has accepted
			// the dialog.
			RepoJob.start(BranchTexts.addBranchTitle(), state, context, (git, reporter, flags) -> git.createBranch(dialog.getName(), startPoint, reporter));
		}
	}
}
