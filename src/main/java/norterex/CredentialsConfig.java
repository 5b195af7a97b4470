package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How to reach an Azure DevOps server: its root URL (the public service's, setting {@link AzureUrlProperty}, if
 * none), the client certificate to present and the connection settings.
 */
public final class CredentialsConfig {
	@Nullable
	private final GitUrl rootUrl;
	@Nullable
	private final Path clientCertPath;
	@Nullable
	private final String clientCertPassword;
	@NotNull
	private final ServiceContext2 httpConfig;

	public CredentialsConfig(@Nullable GitUrl rootUrl, @Nullable Path clientCertPath, @Nullable String clientCertPassword, @NotNull ServiceContext2 httpConfig) {
		this.rootUrl = rootUrl;
		this.clientCertPath = clientCertPath;
		this.clientCertPassword = clientCertPassword;
		this.httpConfig = httpConfig;
	}

	@NotNull
	public String getBaseUrl() {
		return rootUrl != null ? rootUrl.toString() : new AzureUrlProperty().getValue();
	}

	/**
	 * The REST API address of an organization or project path below the root URL, such as
	 * {@code https://dev.azure.com/org/project/_apis} for {@code org/project}.
	 */
	@NotNull
	public GitUrl resolveUrl(@NotNull String path) {
		return GitUrl.append(GitUrl.append(GitUrl.parse(getBaseUrl()), UrlFactory.resolve(path)), UrlFactory.resolve("_apis"));
	}

	@NotNull
	public ServiceContext2 getHttpConfig() {
		return httpConfig;
	}

	@Nullable
	public Path getClientCertPath() {
		return clientCertPath;
	}

	@Nullable
	public String getClientCertPassword() {
		return clientCertPassword;
	}
}
