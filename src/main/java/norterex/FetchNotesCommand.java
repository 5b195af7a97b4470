package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fetches the notes of the remote of the current branch over the local ones.
 */
public final class FetchNotesCommand extends RepositoryJobCommand {
	public FetchNotesCommand(@NotNull ServiceContext context) {
		super("Fetch Notes", context);
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		runJob(state, (git, reporter, clientFlags) -> git.fetchNotes(git.readUpstreamRemote(), reporter));
	}
}
