/*
 * Finds the repository and relative path of a file, checks through JGit that the chosen revision
 * holds it, and opens a blame window for it. createTask calls locate with the given commit, or
 * with the current branch when there is none. It then builds a CommitQuery from the location for
 * BlameWindowFactory. When the path lies in no working tree, or the file is missing, locate
 * returns null instead of failing, and createTask then returns null too.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the repository a file lies in and shows the file there, at a commit or at HEAD, with the commit that last
 * changed each of its lines.
 */
public final class RepositoryFileTask extends BaseTask {
	@NotNull
	private final Path path;
	private final boolean allowMissing;
	@Nullable
	private final String commit;
	@NotNull
	private final AppServices app;

	public RepositoryFileTask(@NotNull Path path, boolean allowMissing, @Nullable String commit, @NotNull AppServices app, @NotNull Listener2 onResult) {
		super(onResult);
		this.path = path;
		this.allowMissing = allowMissing;
		this.commit = commit;
		this.app = app;
	}

	/**
	 * The repository file at the path; null where the path lies in no working tree or, unless allowMissing, the
	 * revision has no such file.
	 */
	@Nullable
	public static RepositoryFileLocation locate(@NotNull Path path, boolean allowMissing, @NotNull AppServices app, @NotNull ProgressMonitor monitor, @NotNull Branch revision) throws GitException {
		final Path root = app.resolvePath(path);
		if (root == null) {
			return null;
		}
		// Cancellation is checked after the root lookup, so a cancelled task throws before any git
		// access.
		if (monitor.isCancelled()) {
			throw new OperationCancelledException();
		}
		// Example: root /work/app and path /work/app/src/Main.java give "src/Main.java".
		// Backslashes become '/', the separator git paths use.
		final String relativePath = root.toAbsolutePath().normalize().relativize(path.toAbsolutePath().normalize()).toString().replace('\\', '/');
		if (!allowMissing && !exists(root, relativePath, revision)) {
			return null;
		}
		return new RepositoryFileLocation(root, relativePath);
	}

	private static boolean exists(@NotNull Path root, @NotNull String relativePath, @NotNull Branch revision) throws GitException {
		try (Git git = Git.open(root.toFile()); RevWalk walk = new RevWalk(git.getRepository())) {
			// A revision that doesn't resolve, such as HEAD before the first commit, counts as a
			// missing file.
			final ObjectId commitId = git.getRepository().resolve(revision.getName());
			if (commitId == null) {
				return false;
			}
			// TreeWalk.forPath gives null when the commit's tree holds nothing at that path.
			try (TreeWalk treeWalk = TreeWalk.forPath(git.getRepository(), relativePath, walk.parseCommit(commitId).getTree())) {
				return treeWalk != null;
			}
		}
		catch (IOException e) {
			throw new GitException(e.getMessage(), e);
		}
	}

	@Override
	@Nullable
	protected TaskResult createTask(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException {
		final RepositoryFileLocation location = locate(path, allowMissing, app, monitor, commit != null ? new Branch(commit) : Branch.CURRENT);
		if (location == null) {
			return null;
		}
		final CommitQuery file = CommitQuery.create(location.getRepositoryRoot(), location.getRelativePath());
		return BlameWindowFactory.show(file, commit, null, app.getWindow());
	}
}
