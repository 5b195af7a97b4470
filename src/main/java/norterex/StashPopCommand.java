package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the stash chosen where the command was chosen, else the latest, to the working tree and removes it.
 */
public final class StashPopCommand extends RepositoryJobCommand {
	public StashPopCommand(@NotNull ServiceContext context) {
		super("Pop Stash", context);
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		perform(state, new ActionRequest(state));
	}

	@Override
	protected void perform(@NotNull RepoState state, @NotNull ActionRequest request) {
		final String stash = StashDropCommand.stashOf(request);
		runJob(state, (git, reporter, clientFlags) -> git.stashApply(stash, true, reporter));
	}
}
