/*
 * Stores and returns a pull-request state for each repository and each comments provider. Both
 * methods accept a null repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull-request state of each repository, per provider.
 */
public interface ProviderSettings {
	@Nullable
	RepoModel getState(@Nullable Repository3 repository, @NotNull PullRequestCommentsProvider provider);

	void setState(@Nullable Repository3 repository, @NotNull PullRequestCommentsProvider provider, @Nullable RepoModel state);
}
