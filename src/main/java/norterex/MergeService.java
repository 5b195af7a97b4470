package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Merges a commit into the current branch; mergeLog is the merge.log setting for the merge message.
 */
public interface MergeService {
	void merge(@NotNull RepoState state, @NotNull CommitId commitId, @NotNull MergeSource source, @NotNull String name, @NotNull ProgressMonitor owner, @Nullable String mergeLog);
}
