package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An account at Bitbucket: its web address and the id the service knows it by, once it is configured.
 */
public final class BitbucketAccount extends HostingAccountSettings {
	@NotNull
	private final GitUrl url;
	@Nullable
	private String accountId;
	@Nullable
	private final TaskRunner auth;
	@Nullable
	private BitbucketClient handler;

	public BitbucketAccount(@NotNull GitUrl url, @Nullable String accountId) {
		this.url = url;
		this.accountId = accountId;
		this.auth = null;
	}

	/**
	 * A new account at the scope's host, bitbucket.org where it names none, signing in with the scope's secret.
	 */
	public BitbucketAccount(@NotNull RepositorySpec scope) {
		final GitUrl host = scope.getHostUrl();
		this.url = host != null ? host : BitbucketSource.KIND;
		this.auth = scope.getCredentials();
	}

	/**
	 * The account the settings section records by its id; null if it records none.
	 */
	@Nullable
	public static BitbucketAccount load(@NotNull RepoSource source, @NotNull RepositorySpec scope) {
		final String id = source.getString("accountId", null);
		if (id == null) {
			return null;
		}
		final BitbucketAccount account = new BitbucketAccount(scope);
		account.setAccountId(id);
		return account;
	}

	@NotNull
	public GitUrl getUrl() {
		return url;
	}

	@Nullable
	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(@Nullable String accountId) {
		this.accountId = accountId;
	}

	/**
	 * The secret the account signs in with; null for an account known only by its address.
	 */
	public TaskRunner getAuth() {
		return auth;
	}

	public void setHandler(@NotNull BitbucketClient handler) {
		this.handler = handler;
	}
}
