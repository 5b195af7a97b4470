package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Updates a Log window's toolbar once the Log of one of its repositories has been read anew, as the actions
 * follow the repository's state.
 */
final class LogRepositoryListener implements RepositoryListener {
	@NotNull
	private final LogHost host;
	@NotNull
	private final Scheduler scheduler;

	LogRepositoryListener(@NotNull LogHost host, @NotNull Scheduler scheduler) {
		this.host = host;
		this.scheduler = scheduler;
	}

	@Override
	public void repositoryLoaded(@NotNull ModelBranch branch) {
		Environment.asyncExec(host::refreshActions, scheduler);
	}
}
