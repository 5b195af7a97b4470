/*
 * Enabled when a ref is selected and it differs from the current ref. Before running git.rebase
 * onto the selected ref's full name as a repository job, it requires checkNoOperation to pass and
 * the user to confirm; the branch rebased is the current one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Rebases the current branch onto the selected branch or tag, once the user confirms.
 */
public final class RebaseRefAction extends RepositoryJobAction {
	public RebaseRefAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Rebase");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		final RefName ref = getSelectedRef(context);
		final RefName current = Check.notNull(context.getRepository()).getCurrentRef();
		return ref != null && current != null && !ref.equals(current);
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final RefName ref = Check.notNull(getSelectedRef(context));
		final RefName current = Check.notNull(repository.getCurrentRef());
		// checkNoOperation runs first, so the confirm dialog appears only when no other operation
		// blocks the rebase.
		if (checkNoOperation(repository)
				&& confirm("sgRebaseRef", "Rebase '" + current.getShortName() + "' onto '" + ref.getShortName() + "'?", "Conflicting changes stop the rebase for you to resolve.", "Rebase")) {
			runJob(repository, (git, reporter, clientFlags) -> git.rebase(ref.getFullName(), current.getBranchName(), new OutputHandler(reporter), reporter));
		}
	}
}
