package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the commit a Log of a path starts at: the newest commit at or below the requested one that changes the path.
 */
public final class NodeResolver {
	@NotNull
	private final CommitSource nodes;
	/**
	 * @param mode along which parents the walk goes: with ANY, the only mode, along all of them
	 */
	public NodeResolver(@NotNull CommitSource nodes, @NotNull RootMode mode) {
		this.nodes = nodes;
	}

	/**
	 * The commit; null where the node cache does not know the requested commit or no commit below it changes the path.
	 */
	@Nullable
	public CommitId resolve(@NotNull NodeRequest request, @NotNull GitRepository repository, @NotNull ProgressReporter progress) throws GitException {
		final CommitId start = request.getCommitId();
		if (nodes.find(start) == null) {
			return null;
		}
		final UrlFactory path = request.getUrlFactory();
		if (path.isRoot()) {
			return start;
		}
		try (Repository jgit = CommitTree.openRepository(repository); RevWalk walk = new RevWalk(jgit)) {
			walk.setTreeFilter(AndTreeFilter.create(PathFilter.create(path.getGitPath()), TreeFilter.ANY_DIFF));
			walk.markStart(walk.parseCommit(CacheIds.toObjectId(start)));
			for (RevCommit commit : walk) {
				if (progress.isCancelled()) {
					throw new GitException("Cancelled.");
				}
				return CacheIds.of(commit);
			}
			return null;
		}
		catch (IOException e) {
			throw new GitException("Could not find the commits of '" + path.getPath() + "' below " + start.getHash(), e);
		}
	}
}
