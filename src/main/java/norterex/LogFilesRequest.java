/*
 * Collects a commit source's changed files over a repository view of its own, sorts them and posts
 * them to the owning updater with this request's id. A failed or cancelled load posts nothing, and
 * cancel stops the collector, so a result that was already posted is then dropped.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes the rows of the Log's Files view in the background and hands them to the updater in the UI thread;
 * the row of the first given (selected) row's path becomes the selection.
 */
final class LogFilesRequest implements Updater.Request {
	@NotNull
	private final Source source;
	@Nullable
	private final CommitSource commitSource;
	@NotNull
	private final Repository3 repository;
	@NotNull
	private final Repository logRepository;
	@NotNull
	private final RepoContext repoContext;
	@NotNull
	private final List logDirs;
	@NotNull
	private final Listener2 resultChannel;
	@NotNull
	private final LogFilesUpdater owner;
	private final long requestId;
	@NotNull
	private final ChangeCollector collector;

	LogFilesRequest(@NotNull Source source, @Nullable CommitSource commitSource, @NotNull Repository3 repository, @NotNull Repository logRepository,
			@NotNull RepoContext repoContext, @NotNull List logDirs, @NotNull Listener2 resultChannel, @NotNull LogFilesUpdater owner, long requestId) {
		this.source = source;
		this.commitSource = commitSource;
		this.repository = repository;
		this.logRepository = logRepository;
		this.repoContext = repoContext;
		this.logDirs = logDirs;
		this.resultChannel = resultChannel;
		this.owner = owner;
		this.requestId = requestId;
		this.collector = new ChangeCollector(repository);
	}

	@Override
	public void run() {
		// The view is opened for this request alone and is closed in the finally below, on each
		// way out of the try.
		final GitRepository2 view = new GitRepository2(repository.getDirectory(), new RepositoryRegistry(), repoContext.getConfig(), new IndexStateReader(), ProcessCommand.DEFAULT);
		try {
			if (!LogFilesUpdater.computeChanges(commitSource, source, view, collector)) {
				return;
			}
		}
		catch (OperationCancelledException e) {
			return;
		}
		catch (TaskException | GitException e) {
			// A load error ends the request with a logged warning only.
			LogFilesUpdater.log.warn("Can't load the files of " + source + " in " + logRepository.getPath() + ": " + e.getMessage());
			return;
		}
		finally {
			view.close();
		}

		final List rows = Sorting.sorted(collector.getRows(), LogRowComparator.DEFAULT);
		// The commit is the source's own id when the source is a commit source; otherwise it comes
		// from the separate commit source, which must then be non-null.
		final CommitId commit = source instanceof CommitSource ? ((CommitSource) source).getCommitId() : Check.notNull(commitSource).getCommitId();
		final LogRow selection = findSelection(rows);
		resultChannel.onResult(monitor -> {
			// Checked when the callback runs, so a cancel that came after posting still discards
			// the rows.
			if (!collector.isStopped()) {
				owner.reloadLogFiles(repository, rows, source, commitSource, commit, selection == null, selection, requestId);
			}
		});
	}

	@Override
	public void cancel() {
		collector.stop();
	}

	@Nullable
	private LogRow findSelection(@NotNull List rows) {
		if (logDirs.isEmpty()) {
			return null;
		}
		// Only the first given row counts: its renamed path is compared with equals against each
		// sorted row, and the first match wins.
		final UrlFactory selectedPath = ((LogRow) logDirs.get(0)).getRenamedPath();
		for (Object row : rows) {
			if (((LogRow) row).getRenamedPath().equals(selectedPath)) {
				return (LogRow) row;
			}
		}
		return null;
	}
}
