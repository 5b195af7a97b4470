package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A Bitbucket Server in the Log, as Bitbucket Data Center was named before: the same repositories and pages.
 */
final class BitbucketServerReviews extends BitbucketDataCenterReviews {
	BitbucketServerReviews(@NotNull UserIdentity identity, @NotNull ProviderSettings states, @NotNull ServiceContext context) {
		super(identity, states, context);
	}
}
