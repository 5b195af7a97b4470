package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Bitbucket Cloud in the Log: the repositories on bitbucket.org, their commits linked to Bitbucket's pages.
 */
final class BitbucketCloudReviews extends HostedReviews {
	BitbucketCloudReviews(@NotNull UserIdentity identity, @NotNull ProviderSettings states, @NotNull ServiceContext context) {
		super(BitbucketHostType.INSTANCE, "bitbucket.org", "commits");
	}
}
