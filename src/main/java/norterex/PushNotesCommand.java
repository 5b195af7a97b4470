package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Pushes the notes to the remote of the current branch.
 */
public final class PushNotesCommand extends RepositoryJobCommand {
	public PushNotesCommand(@NotNull ServiceContext context) {
		super("Push Notes", context);
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		runJob(state, (git, reporter, clientFlags) -> git.pushNotes(git.readUpstreamRemote(), reporter));
	}
}
