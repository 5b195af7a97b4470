package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote of a local repository, by its URL.
 */
public class RemoteConfig {
	private final GitUrl url;

	public RemoteConfig(@NotNull GitUrl url) {
		this.url = url;
	}

	@NotNull
	public GitUrl getUrl() {
		return url;
	}
}
