package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An account at Bitbucket: its web address and the id the service knows it by, once it is configured.
 */
public final class BitbucketAccount {
	@NotNull
	private final GitUrl url;
	@Nullable
	private final String accountId;

	public BitbucketAccount(@NotNull GitUrl url, @Nullable String accountId) {
		this.url = url;
		this.accountId = accountId;
	}

	@NotNull
	public GitUrl getUrl() {
		return url;
	}

	@Nullable
	public String getAccountId() {
		return accountId;
	}
}
