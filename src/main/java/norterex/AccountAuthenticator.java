package norterex;

import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Signs a Bitbucket account in through a client: asks Bitbucket whose the client's token is and
 * takes the account's id from the answer.
 */
final class AccountAuthenticator {
	private final BitbucketClient client;

	AccountAuthenticator(@NotNull BitbucketClient client) {
		this.client = client;
	}

	/**
	 * The client the account's requests go through once it is signed in.
	 */
	@NotNull
	BitbucketClient createHandler() {
		return client;
	}

	void run(@NotNull BitbucketAccount account) throws AuthException {
		final Map<String, Object> user;
		try {
			user = client.get("user");
		} catch (IOException e) {
			throw new AuthException(e);
		}
		if (user == null || !(user.get("username") instanceof String)) {
			throw new AuthException(new IOException("Bitbucket did not tell the user of the token."));
		}
		account.setAccountId((String) user.get("username"));
	}
}
