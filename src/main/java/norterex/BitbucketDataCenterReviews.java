package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Bitbucket Data Center server in the Log: the repositories cloned over http(s) from a server's "scm" path,
 * their commits linked to the server's pages.
 */
class BitbucketDataCenterReviews extends HostedReviews {
	BitbucketDataCenterReviews(@NotNull UserIdentity identity, @NotNull ProviderSettings states, @NotNull ServiceContext context) {
		super(BitbucketHostType.INSTANCE, "", "commits");
	}

	@Override
	protected boolean serves(@NotNull GitUrl origin) {
		final String[] path = getRepositoryPath(origin).split("/");
		return origin.getHost(false) != null && ("http".equals(origin.getScheme()) || "https".equals(origin.getScheme()))
			&& path.length == 3 && path[0].equals("scm");
	}

	@Override
	@Nullable
	protected String getCommitPage(@NotNull GitUrl origin, @NotNull String hash) {
		final String[] path = getRepositoryPath(origin).split("/");
		return origin.getScheme() + "://" + origin.getHost(true) + "/projects/" + path[1].toUpperCase() + "/repos/" + path[2] + "/commits/" + hash;
	}
}
