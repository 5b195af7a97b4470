package norterex;

import org.jetbrains.annotations.NotNull;

public final class ApiClientFactory {
	private ApiClientFactory() {
	}

	/**
	 * The client for the repository's GitHub service: the public one, or the repository's own
	 * GitHub Enterprise server, whose REST API is at api/v3 and which needs a commercial licence.
	 */
	@NotNull
	public static ApiClient create(@NotNull ProviderRepository repository, @NotNull LicenseInfo license) throws GitException {
		GitUrl host = repository.getHostUrl();
		if (host == null) {
			return ApiClient.create(ClientSettings.DEFAULT);
		}
		if (!license.isProfessional()) {
			throw new GitException("GitHub Enterprise servers are only available for commercial licenses.");
		}
		return ApiClient.create(host, GitUrl.append(host, UrlFactory.resolve("api/v3")), null, null, null, ClientSettings.DEFAULT);
	}
}
