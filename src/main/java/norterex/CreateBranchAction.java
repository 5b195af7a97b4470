package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a branch under the name the user enters, at the selected commit or else at HEAD, and checks it out.
 */
public final class CreateBranchAction extends RepositoryJobAction {
	public CreateBranchAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Add Branch");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final CommitId commit = getSelectedCommit(context);
		final RefName ref = getSelectedRef(context);
		final RevisionSpec target = commit != null ? RevisionSpec.ofCommit(commit) : ref != null ? ref : RefName.HEAD;
		final String name = askText("sgCreateBranch", "Add a branch", "Enter the name of the new branch; it is checked out.", "Name", null);
		if (name != null) {
			runJob(repository, (git, reporter, clientFlags) -> git.checkout(target, RefName.branch(name), false, false, reporter));
		}
	}
}
