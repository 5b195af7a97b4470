package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Moves commits onto another base, choosing what happens to each of them, by the window's own interactive rebase.
 */
final class TransferAction extends ForwardingAction {
	TransferAction(@NotNull DiffContext diffContext, @NotNull ServiceContext mainContext, @NotNull RepositoryConfig repoConfig,
	               @NotNull TransferQueue transferQueue, @NotNull RepoState state) {
		super(mainContext, Actions.REBASE_INTERACTIVE, "Interactive Rebase");
	}
}
