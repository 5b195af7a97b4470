package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the latest stash to the working tree and removes it.
 */
public final class StashPopCommand extends RepositoryJobCommand {
	public StashPopCommand(@NotNull ServiceContext context) {
		super("Pop Stash", context);
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		runJob(state, (git, reporter, clientFlags) -> git.stashApply(StashDropCommand.LATEST_STASH, true, reporter));
	}
}
