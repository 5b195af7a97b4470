/*
 * Lists the repositories the account behind the given settings is a member of, turning each item
 * of Bitbucket's paged "repositories?role=member" answer into a found lookup result. The token
 * comes from the credentials of the task progress. The progress monitor is checked before each
 * item, so a cancel ends the listing early and returns what was gathered so far.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the repositories a Bitbucket account is a member of, through the REST API, with the token
 * the task's credentials hold.
 */
final class BitbucketRepositoryService implements RepositoryService {
	private final BitbucketServiceProvider provider;
	private final TaskProgress taskProgress;
	private final ProgressMonitor progress;

	BitbucketRepositoryService(@NotNull BitbucketServiceProvider provider, @NotNull TaskProgress taskProgress, @NotNull ProgressMonitor progress) {
		this.provider = provider;
		this.taskProgress = taskProgress;
		this.progress = progress;
	}

	@NotNull
	@Override
	public String getHostName() {
		return provider.getDisplayName(false);
	}

	/**
	 * @return a {@link RepositoryInfo} for each repository of the {@link BitbucketAccount} the settings are
	 */
	@NotNull
	@Override
	public List getRepositories(@NotNull HostingAccountSettings settings) throws IOException {
		// The cast throws ClassCastException for settings of any other kind, so only Bitbucket
		// accounts may be passed.
		final BitbucketAccount account = (BitbucketAccount) settings;
		final TaskRunner credentials = taskProgress.getCredentials();
		taskProgress.getReporter().report("Listing the repositories of " + account.getAccountId());
		final List<RepositoryInfo> repositories = new ArrayList<>();
		// Without credentials, null is passed as the token.
		for (Map<String, Object> values : BitbucketApi.getAll("repositories?role=member", credentials != null ? credentials.getPassword() : null)) {
			// Cancelling returns the partial list instead of throwing.
			if (progress.isCancelled()) {
				break;
			}
			final Object owner = BitbucketApi.get(values, "workspace", "slug");
			final Object href = BitbucketApi.get(values, "links", "html", "href");
			// Owner and slug go through String.valueOf, so a missing value becomes the text "null"
			// rather than failing. A missing name stays null, and getName then falls back to
			// owner/slug.
			final BitbucketRepository repository = new BitbucketRepository(String.valueOf(owner), String.valueOf(values.get("slug")),
					(String) values.get("name"), href != null ? href.toString() : null);
			repositories.add(new RepositoryLookup.Found(repository, account));
		}
		return repositories;
	}
}
