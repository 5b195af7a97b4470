/*
 * A selection action on a repository that is enabled in every case. When run, it writes one
 * multi-line info message to the norterex.debug logger. The message holds the open, broken and
 * loaded flags, the state's directory and flags, the ref name, and the selected commits and file
 * changes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes what the window holds of its repository to the debug log: the repository, its state and the selection.
 */
final class DebugDumpAction extends SelectAction<Repo> {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.debug");

	DebugDumpAction(@NotNull Repo repo, @NotNull ServiceContext services) {
		// updateState runs after the repository is handed to the superclass, so the enabled state
		// is computed with it in place.
		super(repo);
		updateState();
	}

	@Override
	protected boolean isEnabledFor(@NotNull Repo repo) {
		return true;
	}

	@Override
	protected void runOnObject(@NotNull Repo repo) {
		// The state may be null. The directory then prints as null, and both state flags print as
		// false.
		final RepoState state = repo.getState(true);
		LOG.info("Repository dump:"
				+ "\n\topen: " + repo.isOpen() + ", broken: " + repo.isBroken() + ", loaded: " + repo.isLoaded(true)
				+ "\n\tdirectory: " + (state != null ? state.getDirectory() : null)
				+ "\n\tread-only: " + (state != null && state.isReadOnly()) + ", operation in progress: " + (state != null && state.isOperationInProgress())
				+ "\n\tref: " + repo.getRefName(true)
				+ "\n\tselected commits: " + repo.getCommits(true).getCommits()
				+ "\n\tselected files: " + repo.getSelectedFileChanges());
	}
}
