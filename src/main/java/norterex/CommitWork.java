/*
 * A background task body that commits in the repository's directory and environment. It then hands
 * back a result that runs the done callback and queues a job for the issues named in the commit
 * message. A git failure becomes a TaskException, so neither of those later steps runs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs "git commit" in the background; once done, the callback runs in the UI thread and the JIRA issues the message
 * names are offered.
 */
class CommitWork implements TaskBody {
	private final Repository3 repository;
	private final CommitOptions options;
	private final boolean stageChanges;
	private final boolean amend;
	private final boolean stageAll;
	private final boolean signOff;
	private final boolean runHooks;
	private final Runnable onDone;
	private final JobQueue queue;

	CommitWork(@NotNull Repository3 repository, @NotNull CommitOptions options, boolean stageChanges, boolean amend, boolean stageAll, boolean signOff, boolean runHooks, @NotNull Runnable onDone, @NotNull JobQueue queue) {
		this.repository = repository;
		this.options = options;
		this.stageChanges = stageChanges;
		this.amend = amend;
		this.stageAll = stageAll;
		this.signOff = signOff;
		this.runHooks = runHooks;
		this.onDone = onDone;
		this.queue = queue;
	}

	@Override
	public TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
		try {
			// The two staging flags merge into one argument: if either is true, true is passed.
			new RepoCommandExecutor(repository.getDirectory(), repository.getEnvironment()).commit(options.getMessage(), amend, stageChanges || stageAll, signOff, runHooks, Reporter.DEFAULT);
		}
		catch (GitException e) {
			throw new TaskException(e);
		}
		// The returned result runs later and only after a successful commit; onDone runs before
		// the issue job is queued.
		return monitor -> {
			onDone.run();
			queue.submit(new JiraIssueJob(repository.getDirectory(), options.getMessage(), queue), JiraIssueJob.NAME);
		};
	}
}
