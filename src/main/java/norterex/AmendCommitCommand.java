/*
 * Reads HEAD's message and asks the user for a new one, prefilled with it. The commit then runs as
 * a repository job.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the staged changes to the HEAD commit, under the message the user confirms.
 */
public final class AmendCommitCommand extends RepositoryJobCommand {
	public AmendCommitCommand(@NotNull ServiceContext context) {
		super("Amend Commit", context);
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		final String current = read(state, git -> git.readMessage("HEAD"));
		// When the read gives null, the command ends without asking anything.
		if (current == null) {
			return;
		}
		final String message = askText("sgAmendCommit", "Amend the last commit", "The staged changes are added to the last commit.", "Message", current);
		// No job starts when the dialog returns null.
		if (message != null) {
			runJob(state, (git, reporter, clientFlags) -> git.commit(message, true, false, false, true, reporter));
		}
	}
}
