package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What a launch argument names: a local repository, or the URL of one to clone; neither for no argument.
 */
final class RepoOrUrl {
	@Nullable
	final RepositoryEntry repository;
	@Nullable
	final String url;

	RepoOrUrl(@Nullable RepositoryEntry repository, @Nullable String url) {
		this.repository = repository;
		this.url = url;
	}
}
