package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the stash the user picks to the working tree and removes it.
 */
public final class StashPopAction extends RepositoryJobAction {
	public StashPopAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Pop Stash");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final String stash = chooseStash(context, repository, "sgStashPop", "Which stash should be applied and removed?");
		if (stash != null) {
			runJob(repository, (git, reporter, clientFlags) -> git.stashApply(stash, true, reporter));
		}
	}
}
