package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The work with one GitHub repository, with the store, licence and credentials of its provider.
 */
public final class GitHubSession extends Session {
	private final ProviderRepository repository;
	private final ServiceContext2 store;
	private final TaskRunner credentials;
	private final LicenseInfo license;
	private final CredentialStore context;

	public GitHubSession(@NotNull ProviderRepository repository, @NotNull ServiceContext2 store, @NotNull TaskRunner credentials, @NotNull LicenseInfo license, @NotNull CredentialStore context) {
		this.repository = repository;
		this.store = store;
		this.credentials = credentials;
		this.license = license;
		this.context = context;
	}

	@NotNull
	public ProviderRepository getRepository() {
		return repository;
	}

	/**
	 * The API client for the session's repository; a GitHub Enterprise server needs a commercial licence.
	 */
	@NotNull
	public ApiClient createClient() throws GitException {
		return ApiClientFactory.create(repository, license);
	}
}
