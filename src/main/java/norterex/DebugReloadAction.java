package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Drops the cached objects and has the window read its repository from disk again.
 */
final class DebugReloadAction extends RepoStateAction {
	@NotNull
	private final ServiceContext services;

	DebugReloadAction(@NotNull Repo repo, @NotNull ServiceContext services) {
		super(repo);
		this.services = services;
		updateState();
	}

	@Override
	protected void runOn(@NotNull RepoState state) {
		ObjectRegistry.get().clear();
		services.getRepositoryStates().notifyChanged(state.getRepoRef(), ChangeKind.REPOSITORY, true);
	}
}
