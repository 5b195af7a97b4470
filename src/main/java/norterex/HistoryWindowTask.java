package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads in the background the commits that changed a file and opens the window that shows them.
 */
public final class HistoryWindowTask extends BaseTask {
	@NotNull
	private final Path path;
	@Nullable
	private final CommitId commitId;
	@NotNull
	private final AppServices app;

	/**
	 * The history of the file at the path, which must lie in a repository, up to the commit (HEAD without one);
	 * the line is where the path named one, as a file's history covers all of its lines.
	 */
	public HistoryWindowTask(@NotNull Path path, @Nullable Integer line, @Nullable CommitId commitId, @NotNull AppServices app, @NotNull Listener2 onResult) {
		super(onResult);
		this.path = path;
		this.commitId = commitId;
		this.app = app;
	}

	@Override
	@NotNull
	protected TaskResult createTask(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException {
		final String revision = commitId != null ? commitId.getHash() : null;
		final CommitQuery file = BlameWindowTask.locate(path, revision, app, monitor);
		final List<RevCommit> commits = new ArrayList<>();
		try (Git git = Git.open(file.getRootPath().toFile())) {
			final ObjectId start = git.getRepository().resolve(revision != null ? revision : Constants.HEAD);
			for (RevCommit commit : git.log().add(start).addPath(file.getRelativePath()).call()) {
				commits.add(commit);
			}
		}
		catch (IOException | GitAPIException e) {
			throw new GitException(e.getMessage(), e);
		}
		final AppWindow application = app.getWindow();
		return progress -> new HistoryWindow(application, file, commits).open();
	}
}
