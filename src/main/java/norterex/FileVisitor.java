package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Visits the paths where the trees of a repository's commits differ.
 */
public final class FileVisitor {
	@NotNull
	private final GitRepository2 repository;

	private FileVisitor(@NotNull GitRepository2 repository) {
		this.repository = repository;
	}

	@NotNull
	public static FileVisitor of(@NotNull GitRepository2 repository) {
		return new FileVisitor(repository);
	}

	/**
	 * The top-level directory of the working tree, which the paths are relative to.
	 */
	@NotNull
	Path getRoot() {
		return repository.getDirectory();
	}

	/**
	 * The paths, cut to their first 'levels' names, that 'tip' changed since it forked from 'base', that is, where its
	 * tree differs from that of their merge base; all of them where the two share no commit.
	 */
	@NotNull
	Set<String> changedSince(@NotNull CommitId base, @NotNull CommitId tip, int levels) throws GitException {
		final Repository git = repository.getRepository().getRepositoryHandle().getRepository();
		final Set<String> paths = new LinkedHashSet<>();
		try (RevWalk walk = new RevWalk(git); TreeWalk tree = new TreeWalk(git)) {
			final RevCommit tipCommit = walk.parseCommit(CacheIds.toObjectId(tip));
			walk.setRevFilter(RevFilter.MERGE_BASE);
			walk.markStart(tipCommit);
			walk.markStart(walk.parseCommit(CacheIds.toObjectId(base)));
			final RevCommit fork = walk.next();
			if (fork != null) {
				tree.addTree(fork.getTree());
			} else {
				tree.addTree(new EmptyTreeIterator());
			}
			tree.addTree(tipCommit.getTree());
			tree.setFilter(TreeFilter.ANY_DIFF);
			while (tree.next()) {
				if (tree.isSubtree() && tree.getDepth() + 1 < levels) {
					tree.enterSubtree();
				} else {
					paths.add(tree.getPathString());
				}
			}
		}
		catch (IOException | IllegalArgumentException e) {
			throw new GitException(e);
		}
		return paths;
	}
}
