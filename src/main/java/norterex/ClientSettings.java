package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where the public GitHub service is: its web host and its REST API.
 */
public final class ClientSettings {
	public static final ClientSettings DEFAULT = new ClientSettings(
			GitUrl.parse(new GitHubUrlProperty().getValue()),
			GitUrl.parse(new GitHubApiUrlProperty().getValue()));

	private final GitUrl hostUrl;
	private final GitUrl apiUrl;

	public ClientSettings(@NotNull GitUrl hostUrl, @NotNull GitUrl apiUrl) {
		this.hostUrl = hostUrl;
		this.apiUrl = apiUrl;
	}

	@NotNull
	public GitUrl getHostUrl() {
		return hostUrl;
	}

	@NotNull
	public GitUrl getApiUrl() {
		return apiUrl;
	}
}
