package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A remote of a local repository, by its URL.
 */
public class RemoteConfig {
	@Nullable
	private final Repository3 repository;
	private final GitUrl url;

	public RemoteConfig(@NotNull GitUrl url) {
		this(null, url);
	}

	public RemoteConfig(@Nullable Repository3 repository, @NotNull GitUrl url) {
		this.repository = repository;
		this.url = url;
	}

	/**
	 * The local repository that has this remote; null for a remote known only by its URL.
	 */
	@Nullable
	public Repository3 getRepository() {
		return repository;
	}

	@NotNull
	public GitUrl getUrl() {
		return url;
	}

	@NotNull
	public static RemoteConfig create(@NotNull Repository3 repository, @NotNull GitUrl url) {
		return new RemoteConfig(repository, url);
	}

	/**
	 * The remote of the repository the Log shows.
	 */
	@NotNull
	public static RemoteConfig from(@NotNull LogRepository repository) {
		return new RemoteConfig(repository.getRepository(), repository.getRemoteUrl());
	}
}
