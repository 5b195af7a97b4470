/*
 * A repository job command titled "Remove Note"; perform hands runJob a lambda that calls
 * removeNote on "HEAD" with the job's reporter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the note of the HEAD commit.
 */
public final class RemoveNoteCommand extends RepositoryJobCommand {
	public RemoveNoteCommand(@NotNull ServiceContext context) {
		super("Remove Note", context);
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		// HEAD is passed as a revision string, not a resolved commit id.
		runJob(state, (git, reporter, clientFlags) -> git.removeNote("HEAD", reporter));
	}
}
