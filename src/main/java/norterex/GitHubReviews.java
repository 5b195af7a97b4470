package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * GitHub in the Log: the repositories on github.com, their commits linked to GitHub's pages.
 */
final class GitHubReviews extends HostedReviews {
	GitHubReviews(@NotNull UserIdentity identity, @NotNull ProviderSettings states, @NotNull ServiceContext context) {
		super(HostingTypes.GITHUB, "github.com", "commit");
	}
}
