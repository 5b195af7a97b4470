package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a rebase task runs with: the reporter of its output, and the repository's commands.
 */
public final class ExecutionContext implements RebaseContext {
	private final Reporter reporter;
	private final RepoCommandExecutor executor;

	public ExecutionContext(@NotNull Reporter reporter, @NotNull RepoCommandExecutor executor) {
		this.reporter = reporter;
		this.executor = executor;
	}

	@NotNull
	public Reporter getReporter() {
		return reporter;
	}

	/**
	 * The commit HEAD is at now.
	 */
	@NotNull
	public CommitId getCommitId() throws GitException {
		return executor.readHead();
	}

	@Override
	public void warn(@NotNull String message) {
		reporter.warn(message);
	}
}
