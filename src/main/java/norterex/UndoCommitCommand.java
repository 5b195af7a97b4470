package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Undoes the HEAD commit: the branch goes back to its parent and its changes stay in the working tree.
 */
public final class UndoCommitCommand extends RepositoryJobCommand {
	public UndoCommitCommand(@NotNull ServiceContext context) {
		super("Undo Last Commit", context);
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		if (confirm("sgUndoCommit", "Undo the last commit?", "The branch is set to its parent; its changes stay in the working tree.", "Undo")) {
			runJob(state, (git, reporter, clientFlags) -> git.resetMixed("HEAD~1"));
		}
	}
}
