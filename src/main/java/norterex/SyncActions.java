package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The actions that bring the repository and its remote in step: the status rescan, by the window's own action.
 */
final class SyncActions {
	private SyncActions() {
	}

	@NotNull
	static ContextAction createStatus(@NotNull ServiceContext mainContext, @NotNull SublistResolver textResolver, @NotNull FileBrowser fileBrowser,
	                                  @NotNull RepositoryViewModel repositoryModel) {
		return new ForwardingAction(mainContext, Actions.RESCAN, "Sync Status") {
		};
	}
}
