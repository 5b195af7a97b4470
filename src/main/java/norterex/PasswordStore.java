package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The password of one account, kept under its key in the user's {@link CredentialStore}.
 */
public final class PasswordStore {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.password");

	private final CredentialStore credentialStore;
	private final String key;
	@Nullable
	private String password;

	public PasswordStore(@NotNull CredentialStore credentialStore, @NotNull String key) {
		this.credentialStore = credentialStore;
		this.key = key;
	}

	@Nullable
	public String getPassword() {
		return password;
	}

	public void setPassword(@Nullable String password) {
		this.password = password;
	}

	/**
	 * Writes the password to the credential store; once written, tells the context and runs the
	 * callback. A password that can't be written is logged and the callback does not run.
	 */
	public void store(@Nullable PasswordStoreContext context, @NotNull Callback callback) {
		try {
			credentialStore.put(key, password);
		}
		catch (IOException e) {
			LOG.warn("Storing the password for " + key + " failed: " + e);
			return;
		}
		if (context != null) {
			context.passwordStored(key);
		}
		callback.run();
	}
}
