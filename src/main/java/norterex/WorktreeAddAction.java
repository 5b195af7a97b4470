package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a linked working tree in the directory the user enters, with the selected branch or commit checked out there;
 * with none selected, on a new branch named after the directory.
 */
public final class WorktreeAddAction extends RepositoryJobAction {
	public WorktreeAddAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Add Working Tree");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final RefName ref = getSelectedRef(context);
		final CommitId commit = getSelectedCommit(context);
		final String target = ref != null ? ref.getShortName() : commit != null ? commit.getHash() : null;
		final String path = askText("sgWorktreeAdd", target != null ? "Add a working tree for '" + target + "'" : "Add a working tree",
				"Enter the directory of the new working tree.", "Directory", null);
		if (path != null && !path.isBlank()) {
			runJob(repository, (git, reporter, clientFlags) -> git.addWorktree(path.trim(), target, reporter));
		}
	}
}
