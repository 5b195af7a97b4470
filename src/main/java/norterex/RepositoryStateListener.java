/*
 * Callbacks keyed by a repository's working directory, one for each kind of change the overview
 * follows: its basic state and branch, a local refresh, new remote commits, and its ahead and
 * behind counts.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the state of the repositories the overview shows.
 */
public interface RepositoryStateListener {
	void stateChanged(@NotNull Path repoDir, boolean nonDefaultState, @NotNull String branch, boolean empty);

	void localStateUpdated(@NotNull Path repoDir);

	void remoteStateChanged(@NotNull Path repoDir, boolean remoteHasNewCommits);

	void commitStateChanged(@NotNull Path repoDir, int aheadCount, int behindCount, @Nullable String trackedBranch);
}
