package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Told in the UI thread when a repository of a model has been opened: the branch is null where opening failed,
 * then the state and error tell why.
 */
interface ModelInitializer {
	void initialized(@NotNull Model model, @NotNull ModelLocation node, @Nullable ModelBranch branch,
	                 @Nullable PendingChange pendingChange, @Nullable RepoState repoState, @Nullable GitException error);
}
