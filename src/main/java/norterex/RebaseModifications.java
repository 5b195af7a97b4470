package norterex;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Whether a rebase would modify published commits: whether a commit after the start point is on a remote-tracking branch.
 */
final class RebaseModifications {
	private RebaseModifications() {
	}

	/**
	 * @param remote only the branches of this remote count; null for all remotes
	 * @param head   the last commit to rebase; null for HEAD
	 */
	static boolean check(@Nullable String remote, @Nullable CommitId head, @NotNull RevisionSpec startPoint, @NotNull RepoContext env,
	                     @NotNull ProtocolFlags flags) throws GitException {
		final Repository repository = env.getRepository().getRepository().getRepositoryHandle().getRepository();
		final String prefix = remote != null ? Constants.R_REMOTES + remote + "/" : Constants.R_REMOTES;
		try (RevWalk walk = new RevWalk(repository)) {
			final ObjectId tip = head != null ? CacheIds.toObjectId(head) : repository.resolve(Constants.HEAD);
			final RevCommit start = walk.parseCommit(repository.resolve(startPoint.getName()));
			final Set<RevCommit> rebased = new HashSet<>();
			walk.markStart(walk.parseCommit(tip));
			walk.markUninteresting(start);
			for (RevCommit commit : walk) {
				AuthException.check(flags);
				rebased.add(commit);
			}

			walk.reset();
			boolean hasRemoteBranch = false;
			for (Ref ref : repository.getRefDatabase().getRefsByPrefix(prefix)) {
				final RevObject object = walk.peel(walk.parseAny(ref.getObjectId()));
				if (object instanceof RevCommit) {
					walk.markStart((RevCommit) object);
					hasRemoteBranch = true;
				}
			}
			if (!hasRemoteBranch) {
				return false;
			}
			walk.markUninteresting(start);
			for (RevCommit commit : walk) {
				AuthException.check(flags);
				if (rebased.contains(commit)) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			throw new GitException(e);
		}
	}
}
