/*
 * Lets the user pick a stash, asks for confirmation, and only then drops it in a repository job.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the stash the user picks, once confirmed.
 */
public final class StashDeleteAction extends RepositoryJobAction {
	public StashDeleteAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Delete Stash");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final String stash = chooseStash(context, repository, "sgStashDelete", "Which stash should be deleted?");
		// A null stash means the pick was cancelled, so no confirmation appears.
		if (stash != null && confirm("sgStashDeleteConfirm", "Delete the stash '" + stash + "'?", "Its changes are lost.", "Delete")) {
			runJob(repository, (git, reporter, clientFlags) -> git.stashDrop(stash, reporter));
		}
	}
}
