package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The actions that bring the repository and its remote in step: the status rescan and the synchronization, by the window's own actions.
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

	@NotNull
	static ContextAction createSync(@NotNull ServiceContext mainContext, @NotNull SublistResolver textResolver, @NotNull FileBrowser fileBrowser,
	                                @NotNull RepositoryViewModel repositoryModel, @NotNull Command progressAction, @NotNull Command cancelAction,
	                                @NotNull Command resumeAction, @NotNull Command skipAction) {
		return new ForwardingAction(mainContext, Actions.SYNCHRONIZE, "Synchronize") {
		};
	}
}
