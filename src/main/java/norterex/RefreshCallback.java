package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Takes the graphs a Log refresh builds while its walk goes on and shows them in the Log's state, as long as the
 * state was not refreshed again since.
 */
final class RefreshCallback implements TaskExecutor {
	@NotNull
	private final LogLoader loader;
	@NotNull
	private final LogState state;
	@NotNull
	private final ProtocolFlags flags;
	@NotNull
	private final RefGraphState graphState;
	@Nullable
	private final BranchTracking tracking;
	@NotNull
	private final RepoState repoState;

	/**
	 * @param options the Log's options, which the graphs were built with
	 */
	RefreshCallback(@NotNull LogLoader loader, @NotNull LogOptions options, @NotNull LogState state, @NotNull ProtocolFlags flags,
	                @NotNull RefGraphState graphState, @Nullable BranchTracking tracking, @NotNull RepoState repoState) {
		this.loader = loader;
		this.state = state;
		this.flags = flags;
		this.graphState = graphState;
		this.tracking = tracking;
		this.repoState = repoState;
	}

	@Override
	public void submit(@NotNull TaskBody task, @NotNull TaskName name) {
		try {
			task.run(ClientFlags.NONE, flags);
		}
		catch (TaskException e) {
			LogLoader.LOG.warn("Task '" + name + "' of the Log of " + loader.getRepository() + " failed: " + e.getMessage());
		}
	}

	@Override
	public void submit(int count, @NotNull LogTask task) {
		if (flags.isCancelled() || state.getRepoState() != repoState) {
			return;
		}
		try {
			LogLoader.storeGraph(state, task.build(), graphState, tracking);
		}
		catch (AuthException e) {
			LogLoader.LOG.debug("Log of " + count + " commits of " + loader.getRepository() + " not shown: " + e.getMessage());
		}
	}
}
