package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Whether a commit is in the history of start commits, such as those of a repository's refs.
 */
public final class ReachabilityChecker {
	private final GitRepository2 repository;
	private final Set<ObjectId> starts = new LinkedHashSet<>();
	@Nullable
	private CommitId commit;

	private ReachabilityChecker(@NotNull GitRepository2 repository) {
		this.repository = repository;
	}

	@NotNull
	public static ReachabilityChecker create(@NotNull GitRepository2 repository) {
		return new ReachabilityChecker(repository);
	}

	/**
	 * Starts the walk at every ref of the repository; HEAD itself is no start.
	 */
	public static void addRefs(@NotNull ReachabilityChecker checker, @NotNull GitRepository2 repository) {
		for (Ref ref : repository.getRepository().getRefs()) {
			if (ref.getName().startsWith(Constants.R_REFS) && ref.getObjectId() != null) {
				checker.starts.add(ref.getObjectId());
			}
		}
	}

	/**
	 * Whether the commit is the descendant's commit or one of its ancestors.
	 */
	public static boolean isAncestor(@NotNull RefName descendant, @NotNull CommitIdSource ancestor, @NotNull GitRepository2 repository, @NotNull ProtocolFlags flags) throws GitException {
		final ReachabilityChecker checker = create(repository);
		checker.addStart(repository.getRepository().requireRevision(descendant));
		checker.setCommit(ancestor.getCommitId());
		return checker.isReachable(flags);
	}

	public void addStart(@NotNull CommitId start) {
		starts.add(CacheIds.toObjectId(start));
	}

	public void setCommit(@NotNull CommitId commit) {
		this.commit = commit;
	}

	/**
	 * Whether the commit is one of the start commits or one of their ancestors.
	 */
	public boolean isReachable(@NotNull ProtocolFlags flags) throws GitException {
		final CommitId target = Check.notNull(commit);
		return GitRepository.runWith(repository.getRepository(), "reachability check", flags, repo -> {
			try (RevWalk walk = new RevWalk(repo.getRepository())) {
				walk.setRetainBody(false);
				final RevCommit targetCommit = walk.parseCommit(CacheIds.toObjectId(target));
				for (ObjectId start : starts) {
					final RevObject object = walk.peel(walk.parseAny(start));
					if (object instanceof RevCommit) {
						walk.markStart((RevCommit) object);
					}
				}
				for (RevCommit reached : walk) {
					AuthException.check(flags);
					if (reached.equals(targetCommit)) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
