/*
 * A queued task for a detached SVN clone. It first opens a client environment for the repository
 * and reads the SVN remote's latest revision. It then returns a result that calls runClone with
 * that revision and the result's progress monitor. start submits the task to the job queue.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finishes a detached SVN clone: finds the SVN repository's latest revision in the background, then hands
 * it to {@link #runClone} in the UI thread.
 */
abstract class DetachedBaseTask implements TaskFactory {
	private final Repository3 repository;
	private final JobQueue jobQueue;
	@Nullable
	private Revision fetched;

	protected DetachedBaseTask(@NotNull Repository3 repository, @NotNull JobQueue jobQueue) {
		this.repository = repository;
		this.jobQueue = jobQueue;
	}

	public void start() {
		jobQueue.submit(this);
	}

	@Override
	public TaskResult run(@NotNull Object clientFactory, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException {
		// The clientFactory must be a ClientProvider, or the cast throws. Try-with-resources
		// closes the environment even when execute throws.
		try (RepoContext repoContext = ((ClientProvider) clientFactory).createClientEnvironment(repository)) {
			execute(repoContext, clientFlags, protocolFlags);
		}
		// fetched is read only after the environment is closed. An override of execute must
		// therefore still set it before returning normally.
		final Revision revision = Check.notNull(fetched);
		return progress -> runClone(revision, progress);
	}

	protected void execute(@NotNull RepoContext repoContext, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		clientFlags.setText("Reading the SVN repository");
		final long latest = SvnRemote.of(repoContext.getGitRepository()).getLatestRevision();
		// Zero or a negative value means there is no revision to clone from. The task then fails
		// with a GitException and stores nothing.
		if (latest <= 0) {
			throw new GitException("The SVN repository has no revisions yet.");
		}
		fetched = Revision.of(latest);
		clientFlags.setSelection(1, 1);
	}

	protected abstract void runClone(@NotNull Revision revision, ProgressMonitor monitor);
}
