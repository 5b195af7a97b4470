package norterex;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Credentials implements CredentialCache {
	private final String id;
	@Nullable
	private String secret;
	@Nullable
	private CredentialStore store;
	@Nullable
	private String metadata;

	public Credentials() {
		this(UUID.randomUUID().toString());
	}

	public Credentials(@NotNull String id) {
		this.id = id;
	}

	/**
	 * Credentials whose secret is kept in the store under the id.
	 */
	public Credentials(@NotNull String id, @NotNull CredentialStore store) {
		this(id);
		this.store = store;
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

	public boolean isPresent() {
		return isUsable(this);
	}

	/**
	 * Whether a secret, possibly empty, has been given.
	 */
	public boolean isSet() {
		return secret != null;
	}

	public boolean isValid() {
		return isUsable(this);
	}

	@Nullable
	public String getValue() {
		return secret;
	}

	public void setValue(@Nullable String value) {
		setSecret(value);
	}

	/**
	 * Whether a note is kept with the secret.
	 */
	public boolean hasMetadata() {
		return metadata != null;
	}

	public void setMetadata(@Nullable String metadata) {
		this.metadata = metadata;
	}

	public void setToken(@Nullable String token) {
		setSecret(token);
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

	/**
	 * Reads the kept secret unless one is set already, then tells the callback; a failure goes to the listener.
	 */
	public void verify(@NotNull ProgressListener listener, @NotNull SimpleCallback callback) {
		try {
			String stored = Check.notNull(store).get(id);
			if (secret == null) {
				secret = stored;
			}
		} catch (IOException e) {
			listener.error("Failed to read the stored credentials: " + e.getMessage());
			callback.onFailure(e);
			return;
		}
		callback.onSuccess();
	}

	/**
	 * Keeps the secret in the store, then tells the callback; a failure goes to the listener.
	 */
	public void store(@NotNull ProgressListener listener, @NotNull SimpleCallback callback) {
		try {
			Check.notNull(store).put(id, secret);
		} catch (IOException e) {
			listener.error("Failed to store the credentials: " + e.getMessage());
			callback.onFailure(e);
			return;
		}
		callback.onSuccess();
	}
}
