/*
 * Its step only checks that a rebase is in progress and logs it. The continuation itself comes
 * from the base class, which runs it only when this step returns true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Goes on with the rebase in progress with the resolved changes of the current patch, if asked to.
 */
public final class RebaseContinueOperation extends RebaseContinueBase {
	private final boolean proceed;
	private final RepoRef repoRef;
	private final ConfigFactory environment;
	private final ProgressMonitor monitor;

	public RebaseContinueOperation(@NotNull Repository3 repository, boolean proceed, @NotNull ServiceContext services, @NotNull RepoRef repoRef,
	                               @NotNull ConfigFactory environment, @NotNull ProgressMonitor monitor) {
		super(repository, services);
		this.proceed = proceed;
		this.repoRef = repoRef;
		this.environment = environment;
		this.monitor = monitor;
	}

	@Override
	protected boolean continueRebase(RepoRef ref, RepoContext env, ExecutionContext context, ClientFlags flags) throws GitException {
		requireRebaseInProgress(ref, env);
		logger.info("Rebase continue " + ref);
		// False when the task was built with proceed false or when the monitor already reports
		// cancellation, so the base class then leaves the rebase stopped.
		return proceed && !monitor.isCancelled();
	}
}
