package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull-request state of each repository, per provider, kept in memory.
 */
public final class ProviderStates implements ProviderSettings {
	private final Map<Object, Map<Repository3, RepoModel>> states = new HashMap<>();

	@Nullable
	@Override
	public synchronized RepoModel getState(@Nullable Repository3 repository, @NotNull PullRequestCommentsProvider provider) {
		final Map<Repository3, RepoModel> byRepository = states.get(provider);
		return byRepository != null ? byRepository.get(repository) : null;
	}

	@Override
	public synchronized void setState(@Nullable Repository3 repository, @NotNull PullRequestCommentsProvider provider, @Nullable RepoModel state) {
		if (state == null) {
			final Map<Repository3, RepoModel> byRepository = states.get(provider);
			if (byRepository != null) {
				byRepository.remove(repository);
			}
			return;
		}
		states.computeIfAbsent(provider, p -> new HashMap<>()).put(repository, state);
	}
}
