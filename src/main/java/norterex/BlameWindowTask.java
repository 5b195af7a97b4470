/*
 * Background task that blames a file and returns a result that opens the blame window. It is made
 * either for a RepoRef that is already known, or for a plain path. A path is first located in its
 * repository at the requested revision, or on the current branch without one. Each factory sets
 * exactly one of file and path, and the private constructor keeps it that way.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the blame of a file in the background and opens its window, with the given line selected.
 */
public final class BlameWindowTask extends BaseTask {
	@Nullable
	private final RepoRef file;
	@Nullable
	private final Path path;
	@Nullable
	private final Integer line;
	@Nullable
	private final CommitId commitId;
	@NotNull
	private final AppServices app;

	private BlameWindowTask(@Nullable RepoRef file, @Nullable Path path, @Nullable Integer line, @Nullable CommitId commitId, @NotNull AppServices app, @NotNull Listener2 onResult) {
		super(onResult);
		this.file = file;
		this.path = path;
		this.line = line;
		this.commitId = commitId;
		this.app = app;
	}

	@NotNull
	public static BlameWindowTask forRepository(@NotNull RepoRef file, @Nullable Integer line, @Nullable CommitId commitId, @NotNull AppServices app, @NotNull Listener2 onResult) {
		return new BlameWindowTask(file, null, line, commitId, app, onResult);
	}

	/**
	 * The blame of the file at the path, which must lie in a repository.
	 */
	@NotNull
	public static BlameWindowTask forPath(@NotNull Path path, @Nullable Integer line, @Nullable CommitId commitId, @NotNull AppServices app, @NotNull Listener2 onResult) {
		return new BlameWindowTask(null, path, line, commitId, app, onResult);
	}

	@Override
	@NotNull
	protected TaskResult createTask(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException {
		// The hash serves both to locate the file and as the blame's start revision. Without a
		// commit, the file is located on the current branch and blamed from HEAD.
		final String revision = commitId != null ? commitId.getHash() : null;
		// The path is null only when a file was given. The blame itself runs here, in the task's
		// thread, while the returned result opens the window later.
		return BlameWindowFactory.show(file != null ? file : locate(Check.notNull(path), revision, app, monitor), revision, line, app.getWindow());
	}

	@NotNull
	static CommitQuery locate(@NotNull Path path, @Nullable String revision, @NotNull AppServices app, @NotNull ProgressMonitor monitor) throws GitException {
		final RepositoryFileLocation location = RepositoryFileTask.locate(path, false, app, monitor, revision != null ? new Branch(revision) : Branch.CURRENT);
		if (location == null) {
			// A path outside every repository fails with a hint that the file may not be
			// versioned.
			throw new GitException(path + " is not located in a repository.", "The file might not be versioned.");
		}
		return CommitQuery.create(location.getRepositoryRoot(), location.getRelativePath());
	}
}
