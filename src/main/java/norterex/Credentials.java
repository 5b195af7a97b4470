package norterex;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Credentials {
	private final String id;
	@Nullable
	private String secret;

	public Credentials() {
		this(UUID.randomUUID().toString());
	}

	public Credentials(@NotNull String id) {
		this.id = id;
	}

	/**
	 * The key the secret is kept under in the {@link CredentialStore}.
	 */
	@NotNull
	public String getId() {
		return id;
	}

	@Nullable
	public String getSecret() {
		return secret;
	}

	public void setSecret(@Nullable String secret) {
		this.secret = secret;
	}

	/**
	 * Whether the credentials are there and hold a secret.
	 */
	public static boolean isUsable(@Nullable Credentials credentials) {
		return credentials != null && credentials.secret != null && !credentials.secret.isEmpty();
	}

	/**
	 * Makes sure the secret is known, asking the prompt for it if not; false if it stays unknown.
	 */
	public boolean resolve(@Nullable AuthPrompt prompt) {
		if (isUsable(this)) {
			return true;
		}
		if (prompt == null) {
			return false;
		}
		final String entered = prompt.ask(this);
		if (entered == null || entered.isEmpty()) {
			return false;
		}
		secret = entered;
		return true;
	}
}
