/*
 * Runs one background git task on a single repository. run builds a RepoRef and a RepoContext from
 * the repository's directory and environment, wraps the reporter in a TaskProgress, and hands
 * these with the task's notifier to the subclass's execute. A GitException from execute leaves as
 * a TaskException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A background task that runs git commands on one repository.
 */
public abstract class RepositoryTask implements TaskBody {
	protected final Logger logger = LoggerFactory.getLogger("norterex.task");
	private final Repository3 repository;
	private final Reporter reporter;
	/**
	 * One notifier per task, so listeners added through getNotifier before run get the changes
	 * execute reports.
	 */
	private final ChangeNotifier notifier = new ChangeNotifier();

	protected RepositoryTask(@NotNull Repository3 repository) {
		this(repository, Reporter.DEFAULT);
	}

	protected RepositoryTask(@NotNull Repository3 repository, @NotNull Reporter reporter) {
		this.repository = repository;
		this.reporter = reporter;
	}

	@NotNull
	public final ChangeNotifier getNotifier() {
		return notifier;
	}

	@Nullable
	public TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
		// The ref and the context are built from the repository on each call to run.
		final RepoRef ref = new RepoRef(repository.getDirectory());
		try {
			return execute(ref, new RepoContext(ref, repository.getEnvironment()), new TaskProgress(reporter), notifier, clientFlags, protocolFlags);
		} catch (GitException e) {
			// Callers of run see only TaskException; the GitException is kept as its cause.
			throw new TaskException(e);
		}
	}

	@Nullable
	protected abstract TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException;
}
