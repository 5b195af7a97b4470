package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the blame windows of files: each line of a file at a commit (HEAD without one) with the commit that last
 * changed it.
 */
public final class BlameWindowFactory {
	private BlameWindowFactory() {
	}

	/**
	 * Runs the blame in the calling thread and makes its window, not yet open, in the UI thread.
	 */
	@NotNull
	public static BlameWindow open(@NotNull RepoRef file, @Nullable CommitId commitId, @NotNull WindowProvider windows, @NotNull ProgressMonitor monitor) throws TaskException {
		if (monitor.isCancelled()) {
			throw new TaskException(new OperationCancelledException());
		}
		try {
			final BlameResult blame = blame(file, commitId != null ? commitId.getHash() : null, false);
			return Environment.syncExec(() -> new BlameWindow(windows.getWindow(), file, blame));
		}
		catch (GitException e) {
			throw new TaskException(e);
		}
	}

	/**
	 * What opens the blame window of the file in the UI thread, with the line selected where one is given.
	 */
	@NotNull
	static TaskResult show(@NotNull RepoRef file, @Nullable String revision, @Nullable Integer line, @NotNull AppWindow application) throws GitException {
		final BlameResult blame = blame(file, revision, false);
		return monitor -> {
			final BlameWindow window = new BlameWindow(application, file, blame);
			window.open();
			if (line != null) {
				window.selectLine(line);
			}
		};
	}

	/**
	 * With followRenames, lines are traced into the files they were renamed from.
	 */
	@NotNull
	static BlameResult blame(@NotNull RepoRef file, @Nullable String revision, boolean followRenames) throws GitException {
		try (Git git = Git.open(file.getRootPath().toFile())) {
			final ObjectId start = git.getRepository().resolve(revision != null ? revision : Constants.HEAD);
			if (start == null && revision != null) {
				throw new GitException(revision + " does not resolve to a commit.");
			}
			final BlameResult blame = git.blame().setFilePath(file.getRelativePath()).setStartCommit(start).setFollowFileRenames(followRenames).call();
			if (blame == null) {
				throw new GitException(file.getRelativePath() + " is not in the repository.");
			}
			blame.computeAll();
			return blame;
		}
		catch (IOException | GitAPIException e) {
			throw new GitException(e.getMessage(), e);
		}
	}
}
