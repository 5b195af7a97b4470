/*
 * Asks for a stash message and, unless the user cancels, stashes the local changes without
 * untracked files as a repository job.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Stashes the local changes under the message the user enters.
 */
public final class StashSaveAction extends RepositoryJobAction {
	public StashSaveAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Stash");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final String message = askText("sgStashSave", "Stash the local changes", "Enter the message of the stash.", "Message", null);
		// A null message means the prompt was cancelled, so nothing is stashed.
		if (message != null) {
			runJob(repository, (git, reporter, clientFlags) -> git.stashSave(message, false, reporter));
		}
	}
}
