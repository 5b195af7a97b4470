package norterex;

import java.io.IOException;

import org.eclipse.jgit.attributes.Attributes;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.TreeWalk.OperationType;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds a file in the index or in a commit's tree, with the attributes the .gitattributes files there set for it.
 */
public final class ObjectLookup {
	@NotNull
	private final RepoRef file;
	@Nullable
	private final CommitId commit;
	@NotNull
	private final GitRepository2 repository;

	private ObjectLookup(@NotNull RepoRef file, @Nullable CommitId commit, @NotNull GitRepository2 repository) {
		this.file = file;
		this.commit = commit;
		this.repository = repository;
	}

	/**
	 * The file in the index.
	 */
	@NotNull
	public static ObjectLookup of(@NotNull RepoRef file, @NotNull GitRepository2 repository) {
		return new ObjectLookup(file, null, repository);
	}

	@NotNull
	public static ObjectLookup of(@NotNull RepoRef file, @NotNull CommitId commit, @NotNull GitRepository2 repository) {
		return new ObjectLookup(file, commit, repository);
	}

	/**
	 * The attributes a checkout applies to the file: from .gitattributes in the index or commit, info/attributes
	 * and the global attributes file.
	 */
	@NotNull
	public Attributes getAttributes() throws IOException {
		try (Repository jgit = CommitTree.openRepository(repository.getRepository()); TreeWalk walk = new TreeWalk(jgit); RevWalk revWalk = new RevWalk(jgit)) {
			walk.setOperationType(OperationType.CHECKOUT_OP);
			if (commit == null) {
				walk.addTree(new DirCacheIterator(jgit.readDirCache()));
			} else {
				walk.addTree(revWalk.parseCommit(CacheIds.toObjectId(commit)).getTree());
			}
			final String path = file.getRelativePath();
			walk.setFilter(PathFilter.create(path));
			walk.setRecursive(true);
			while (walk.next()) {
				if (walk.getPathString().equals(path)) {
					return walk.getAttributes();
				}
			}
			return new Attributes();
		}
	}
}
