/*
 * Wraps the LogSource that GitRepository.logSource builds for a repository's inner repository and
 * passes on its storage and data factory; the private constructor makes forRepo the only way to
 * get one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a repository's Log keeps its data and reads its commits.
 */
public final class RefSourceFactory {
	@NotNull
	private final LogSource source;

	private RefSourceFactory(@NotNull LogSource source) {
		this.source = source;
	}

	@NotNull
	public static RefSourceFactory forRepo(@NotNull GitRepository2 repository) {
		return new RefSourceFactory(GitRepository.logSource(repository.getRepository()));
	}

	@NotNull
	LogStorage getStorage() {
		return source.getStorage();
	}

	@NotNull
	LogDataFactory getData() {
		return source.getData();
	}
}
