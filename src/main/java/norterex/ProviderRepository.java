package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository at a hosting provider; the host URL names a server of the user's own, and is null
 * for the public service.
 */
public class ProviderRepository {
	@Nullable
	private final GitUrl hostUrl;

	@Nullable
	private final RepositorySpec spec;
	@Nullable
	private CheckoutOperation operation;

	public ProviderRepository(@Nullable GitUrl hostUrl) {
		this.hostUrl = hostUrl;
		this.spec = null;
	}

	public ProviderRepository(@NotNull RepositorySpec spec) {
		this.hostUrl = spec.getHostUrl();
		this.spec = spec;
	}

	/**
	 * The repository of the source that the spec names, by full name and host; null if the source has none.
	 */
	@Nullable
	public static ProviderRepository of(@NotNull RepoSource source, @NotNull RepositorySpec spec) {
		for (ProviderRepository repository : source.getRepositories()) {
			if (spec.getName().equals(repository.getName()) && java.util.Objects.equals(spec.getHostUrl(), repository.getHostUrl())) {
				return repository;
			}
		}
		return null;
	}

	/**
	 * The full name "owner/name", or null for a repository known by its host alone.
	 */
	@Nullable
	public String getName() {
		return spec != null ? spec.getName() : null;
	}

	@NotNull
	public TaskRunner getTaskRunner() {
		return Check.notNull(spec).getCredentials();
	}

	@NotNull
	public Path getTargetDirectory() {
		return Check.notNull(spec).getTargetDirectory();
	}

	/**
	 * Ties the checkout operation to this repository, so that each refers to the other.
	 */
	public void bindOperation(@NotNull CheckoutOperation operation) {
		this.operation = operation;
		operation.setRepository(this);
	}

	@Nullable
	public GitUrl getHostUrl() {
		return hostUrl;
	}
}
