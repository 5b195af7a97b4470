package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A repository at a hosting provider; the host URL names a server of the user's own, and is null
 * for the public service.
 */
public class ProviderRepository {
	@Nullable
	private final GitUrl hostUrl;

	public ProviderRepository(@Nullable GitUrl hostUrl) {
		this.hostUrl = hostUrl;
	}

	@Nullable
	public GitUrl getHostUrl() {
		return hostUrl;
	}
}
