package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Starts a bisect in the repository of the Log, asking whether HEAD is the bad commit.
 */
final class BisectAction extends SelectAction<Repo> {
	@NotNull
	private final ServiceContext services;

	public BisectAction(@NotNull Repo repo, @NotNull ServiceContext services) {
		super(repo);
		this.services = services;
		updateState();
	}

	@Override
	protected boolean isEnabledFor(@NotNull Repo repo) {
		final RepoState state = repo.getState(true);
		return BisectActions.canStartBisect(state);
	}

	@Override
	protected void runOnObject(@NotNull Repo repo) {
		BisectActions.confirmStartBisect(Check.notNull(repo.getState(true)), services);
	}
}
