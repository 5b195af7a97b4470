package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository of an Azure DevOps project and the URL it is cloned from.
 */
final class AzureRepository implements RepositoryInfo, RepoEntry {
	@NotNull
	private final PullRequestRef ref;
	@NotNull
	private final GitUrl url;

	AzureRepository(@NotNull PullRequestRef ref, @NotNull GitUrl url) {
		this.ref = ref;
		this.url = url;
	}

	@NotNull
	@Override
	public PullRequestRef getRef() {
		return ref;
	}

	@NotNull
	@Override
	public GitUrl getUrl() {
		return url;
	}

	@NotNull
	@Override
	public String getPath() {
		return ref.getBaseUrl() + "/" + ref.getName();
	}

	@NotNull
	@Override
	public String getName() {
		return ref.getName();
	}
}
