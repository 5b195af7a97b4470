package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the log of a repository, and a file of it at a commit.
 */
public interface LogViewOpener extends ResultCallback {
	void openRepoWindow(@NotNull RepoRef repoRef, @Nullable CommitId commitId, @NotNull Progress showErrors, @NotNull Listener2 onResult);
}
