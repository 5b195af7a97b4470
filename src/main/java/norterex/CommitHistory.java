/*
 * Answers, through JGit, whether a selected commit is reachable from the tip of a ref. The RevWalk
 * is closed by try-with-resources on every path.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Questions about the history of a repository's refs.
 */
public final class CommitHistory {
	public CommitHistory() {
	}

	/**
	 * Whether the selected commit is in the history of ref.
	 */
	public static boolean isIntegrated(@NotNull RefName ref, @NotNull CommitSelection selection, @NotNull GitRepository2 repository, @NotNull ProtocolFlags flags) throws GitException {
		AuthException.check(flags);
		final Repository jgit = repository.getRepository().getRepositoryHandle().getRepository();
		try (RevWalk walk = new RevWalk(jgit)) {
			final ObjectId tip = jgit.resolve(ref.getFullName());
			// An unresolvable ref or a selection without a target gives false, not an error.
			if (tip == null || selection.getTarget() == null) {
				return false;
			}
			// isMergedInto is true when the target is the tip itself or one of its ancestors.
			return walk.isMergedInto(walk.parseCommit(ObjectId.fromString(selection.getTarget().getHash())), walk.parseCommit(tip));
		}
		catch (IOException e) {
			throw new GitException(e);
		}
	}
}
