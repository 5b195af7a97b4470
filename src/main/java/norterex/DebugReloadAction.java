package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Drops the cached objects and has the window read its repository from disk again.
 */
final class DebugReloadAction extends SelectAction<Repo> {
	@NotNull
	private final ServiceContext services;

	DebugReloadAction(@NotNull Repo repo, @NotNull ServiceContext services) {
		super(repo);
		this.services = services;
		updateState();
	}

	@Override
	protected boolean isEnabledFor(@NotNull Repo repo) {
		return repo.getState(true) != null;
	}

	@Override
	protected void runOnObject(@NotNull Repo repo) {
		ObjectRegistry.get().clear();
		services.getRepositoryStates().notifyChanged(Check.notNull(repo.getState(true)).getRepoRef(), ChangeKind.REPOSITORY, true);
	}
}
