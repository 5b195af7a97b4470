package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The caches of the active repository, and the node cache of any opened one.
 */
public interface NodeCacheProvider extends NodeCacheHolder, CacheLookup {
	@Nullable
	LogLoader findNodeCache(@NotNull Repository3 repo);

	@Nullable
	RepoCache getRepoCache();

	@Nullable
	CredentialCache getCredentialCache();

	boolean isActive();

	@Override
	@Nullable
	default LogLoader lookupCache(@NotNull Repository3 repository) {
		return findNodeCache(repository);
	}
}
