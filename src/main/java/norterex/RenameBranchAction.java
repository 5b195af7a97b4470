/*
 * Stash and branch renaming share one action. While the stash rename command gives the current
 * stash invocation a positive priority, enabling and performing go to that command. Otherwise the
 * selected branch must be local, and a prompt asks for the new name, which a repository job
 * applies.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Renames the selected stash through {@link StashRenameCommand}, else the selected local branch, else the current
 * one, to the name the user enters.
 */
public final class RenameBranchAction extends RepositoryJobAction {
	@NotNull
	private final StashRenameCommand stashRename;

	public RenameBranchAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		this.stashRename = new StashRenameCommand(mainContext);
		setTitle("Rename Branch");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		final StashInvocation stash = new StashInvocation(context, services.getWindow());
		// A priority above zero means a stash is the target, so the local-branch check below is
		// skipped entirely.
		if (stashRename.getPriority(stash) > 0) {
			return stashRename.isEnabled(stash);
		}
		final RefName branch = getSelectedBranch(context);
		return branch != null && branch.isLocalBranch();
	}

	@NotNull
	@Override
	protected String getLabel(@NotNull ActionContext context, @NotNull String label) {
		// The label switches to the stash wording whenever the stash selection holds a stash,
		// independent of the priority check used for enabling.
		return context.getStashSelection().getStash() != null ? StashCommandNames.renameStash() : label;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final StashInvocation stash = new StashInvocation(context, services.getWindow());
		if (stashRename.getPriority(stash) > 0) {
			stashRename.execute(stash);
			return;
		}
		final RepoState repository = Check.notNull(context.getRepository());
		final RefName branch = Check.notNull(getSelectedBranch(context));
		final String name = askText("sgRenameBranch", "Rename the branch '" + branch.getShortName() + "'", "Enter the new name of the branch.", "Name", branch.getShortName());
		// A null answer or an unchanged name starts no job; for example, leaving "main" as "main"
		// does nothing.
		if (name != null && !name.equals(branch.getShortName())) {
			runJob(repository, (git, reporter, clientFlags) -> git.renameBranch(branch, name, reporter));
		}
	}
}
