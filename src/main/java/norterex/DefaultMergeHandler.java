/*
 * Merges a repository's selected commit when exactly one commit is selected. logMergeEntry hands
 * the merge service the state, the commit, a merge source made from it, its hash, the repository's
 * owner and the git.merge.log setting from the context's repository config.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Merges the single selected commit, where no mergeable ref is selected.
 */
final class DefaultMergeHandler {
	private final MergeService mergeService;
	private final ServiceContext context;

	DefaultMergeHandler(@NotNull MergeService mergeService, @NotNull ServiceContext context) {
		this.mergeService = mergeService;
		this.context = context;
	}

	boolean isMergeable(@NotNull Repo repo) {
		// The single-commit test runs last. A selection of two commits leaves this false even
		// though hasSelection is true.
		return repo.hasSelection(true) && repo.getState(true) != null && getSingleCommit(repo) != null;
	}

	boolean isMergeCommit(@NotNull Repo repo) {
		return getSingleCommit(repo) != null;
	}

	void logMergeEntry(@NotNull Repo repo) {
		final RepoState state = repo.getState(true);
		final CommitId commitId = getSingleCommit(repo);
		// Returns without merging when there is no state or not exactly one selected commit.
		// Calling this without first checking isMergeable is therefore harmless in those cases.
		if (state == null || commitId == null) {
			return;
		}
		mergeService.merge(state, commitId, MergeSources.of(commitId), commitId.getHash(), repo.getOwner(), GitConfig.read("git.merge.log", context.getRepositoryConfig()));
	}

	@Nullable
	private static CommitId getSingleCommit(@NotNull Repo repo) {
		final List<CommitId> commits = repo.getCommits(true).getCommits();
		// Zero commits and several commits both give null. Only a list of size one yields its
		// element.
		return commits.size() == 1 ? commits.get(0) : null;
	}
}
