/*
 * Implements the provider settings with a two-level map from provider to repository folder to
 * state. Both methods synchronize on the object, so they may be called from any thread.
 */
package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull-request state of each repository, by its folder, per provider, kept in memory.
 */
public final class ProviderStates implements ProviderSettings {
	/**
	 * The outer map is keyed by the provider object, so providers that are equal share the same
	 * states.
	 */
	private final Map<Object, Map<Path, RepoModel>> states = new HashMap<>();

	@Nullable
	@Override
	public synchronized RepoModel getState(@Nullable Repository3 repository, @NotNull PullRequestCommentsProvider provider) {
		final Map<Path, RepoModel> byRepository = states.get(provider);
		return byRepository != null ? byRepository.get(pathOf(repository)) : null;
	}

	@Override
	public synchronized void setState(@Nullable Repository3 repository, @NotNull PullRequestCommentsProvider provider, @Nullable RepoModel state) {
		// A null state removes the entry instead of storing null, so getState returns null both
		// for a cleared state and for one never set. An emptied inner map stays in place.
		if (state == null) {
			final Map<Path, RepoModel> byRepository = states.get(provider);
			if (byRepository != null) {
				byRepository.remove(pathOf(repository));
			}
			return;
		}
		states.computeIfAbsent(provider, p -> new HashMap<>()).put(pathOf(repository), state);
	}

	@Nullable
	private static Path pathOf(@Nullable Repository3 repository) {
		// A null repository maps to a null path key, which HashMap accepts. All states without a
		// repository therefore share that one key.
		return repository != null ? repository.getPath() : null;
	}
}
