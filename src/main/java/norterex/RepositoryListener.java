package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told in a background thread when the Log of a model's repository has been read anew.
 */
interface RepositoryListener {
	void repositoryLoaded(@NotNull ModelBranch branch);
}
