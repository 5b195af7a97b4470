package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits two commits do not share: those only the first has and those only the second has.
 */
public final class DivergenceChecker {
	private final GitRepository2 repository;
	@Nullable
	private CommitId first;
	@Nullable
	private CommitId second;

	private DivergenceChecker(@NotNull GitRepository2 repository) {
		this.repository = repository;
	}

	@NotNull
	public static DivergenceChecker create(@NotNull GitRepository2 repository) {
		return new DivergenceChecker(repository);
	}

	public void setFirst(@NotNull CommitId first) {
		this.first = first;
	}

	public void setSecond(@NotNull CommitId second) {
		this.second = second;
	}

	/**
	 * Adds to onlyFirst the commits of the first commit's history the second lacks, and to onlySecond the other way round,
	 * newest first; with firstParent only first parents are followed; monitor may cancel the walk.
	 */
	public void compare(@NotNull List onlyFirst, @NotNull List onlySecond, @Nullable ProgressMonitor monitor, boolean firstParent, @NotNull ProtocolFlags flags) throws GitException {
		final CommitId firstId = Check.notNull(first);
		final CommitId secondId = Check.notNull(second);
		GitRepository.runWith(repository.getRepository(), "divergence check", flags, repo -> {
			collect(repo.getRepository(), firstId, secondId, onlyFirst, monitor, firstParent);
			collect(repo.getRepository(), secondId, firstId, onlySecond, monitor, firstParent);
			return null;
		});
	}

	private static void collect(@NotNull Repository repo, @NotNull CommitId from, @NotNull CommitId without, @NotNull List result,
	                            @Nullable ProgressMonitor monitor, boolean firstParent) throws IOException {
		try (RevWalk walk = new RevWalk(repo)) {
			walk.setRetainBody(false);
			walk.setFirstParent(firstParent);
			walk.markStart(walk.parseCommit(CacheIds.toObjectId(from)));
			walk.markUninteresting(walk.parseCommit(CacheIds.toObjectId(without)));
			for (RevCommit commit : walk) {
				if (monitor != null && monitor.isCancelled()) {
					return;
				}
				result.add(CacheIds.toCommitId(commit.copy()));
			}
		}
	}
}
