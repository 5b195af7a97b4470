/*
 * Fetches one Bitbucket repository by owner and slug through the client and wraps the answer, with
 * the account, in a Found that serves both as a listing item and as repository info. A null answer
 * from the client gives a Found with no repository. Otherwise the full name and the web link are
 * read from the returned map, and either may be missing.
 */
package norterex;

import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks Bitbucket for a repository by its owner and slug.
 */
final class RepositoryLookup {
	private final BitbucketRepository repository;
	private final BitbucketClient client;
	private final BitbucketAccount account;

	RepositoryLookup(@NotNull BitbucketRepository repository, @NotNull BitbucketClient client, @NotNull BitbucketAccount account) {
		this.repository = repository;
		this.client = client;
		this.account = account;
	}

	/**
	 * The repository as Bitbucket knows it; its get() is null where Bitbucket has no such repository.
	 *
	 * @throws IOException if the request fails otherwise
	 */
	@NotNull
	Found resolve() throws IOException {
		// The request path is made from the owner and slug this lookup was created with.
		final Map<String, Object> values = client.get("repositories/" + repository.getOwner() + "/" + repository.getSlug());
		if (values == null) {
			return new Found(null, account);
		}
		final Object links = values.get("links");
		// Walks links.html.href, giving null as soon as a level is missing or is not a map.
		final Object html = links instanceof Map ? ((Map) links).get("html") : null;
		final Object href = html instanceof Map ? ((Map) html).get("href") : null;
		final Object name = values.get("full_name");
		// Owner and slug come from the request, not from the answer; the name and web URL may be
		// null.
		return new Found(new BitbucketRepository(repository.getOwner(), repository.getSlug(), name != null ? name.toString() : null, href != null ? href.toString() : null), account);
	}

	static final class Found implements RepositoryItem, RepositoryInfo {
		@Nullable
		private final BitbucketRepository repository;
		@NotNull
		private final BitbucketAccount account;

		Found(@Nullable BitbucketRepository repository, @NotNull BitbucketAccount account) {
			this.repository = repository;
			this.account = account;
		}

		@Nullable
		BitbucketRepository get() {
			return repository;
		}

		@Nullable
		@Override
		public BitbucketRepository getRepository() {
			return repository;
		}

		@NotNull
		@Override
		public GitUrl getUrl() {
			// getUrl and getName need a found repository, so they are meant only where get() is
			// not null.
			final BitbucketRepository found = Check.notNull(repository);
			final String webUrl = found.getWebUrl();
			// Without a web link the URL is built as account URL + "/" + owner + "/" + slug; for
			// example owner team and slug app give the account URL followed by /team/app.
			return webUrl != null ? GitUrl.parse(webUrl) : GitUrl.parse(account.getUrl().render(false) + "/" + found.getOwner() + "/" + found.getSlug());
		}

		@NotNull
		@Override
		public String getName() {
			return Check.notNull(repository).getName();
		}
	}
}
