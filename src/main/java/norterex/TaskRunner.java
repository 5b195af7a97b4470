package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One secret of an account (a token or a password) under its key in the {@link CredentialStore}.
 * prepare reads the stored secret, setPassword replaces it in memory, and store writes it back;
 * each step then tells its callback, or reports the failure to the progress listener.
 */
public class TaskRunner {
	private final CredentialStore store;
	private final String key;
	@Nullable
	private String password;
	private boolean passwordStored;

	public TaskRunner(@NotNull CredentialStore store, @NotNull String key) {
		this.store = store;
		this.key = key;
	}

	@Nullable
	public synchronized String getPassword() {
		return password;
	}

	public synchronized void setPassword(@Nullable String password) {
		this.password = password;
	}

	public synchronized boolean hasPassword() {
		return password != null;
	}

	public synchronized boolean isPasswordStored() {
		return passwordStored;
	}

	public void prepare(@NotNull ProgressListener listener, @NotNull SimpleCallback callback) {
		try {
			String stored = store.get(key);
			synchronized (this) {
				passwordStored = stored != null;
				if (password == null) {
					password = stored;
				}
			}
		} catch (IOException e) {
			fail(listener, callback, "Failed to read the stored credentials: " + e.getMessage(), e);
			return;
		}
		callback.onSuccess();
	}

	public void store(@NotNull ProgressListener listener, @NotNull SimpleCallback callback) {
		try {
			String secret = getPassword();
			store.put(key, secret);
			synchronized (this) {
				passwordStored = secret != null;
			}
		} catch (IOException e) {
			fail(listener, callback, "Failed to store the credentials: " + e.getMessage(), e);
			return;
		}
		callback.onSuccess();
	}

	private static void fail(@NotNull ProgressListener listener, @NotNull SimpleCallback callback, @NotNull String message, @NotNull IOException e) {
		listener.error(message);
		callback.onFailure(e);
	}
}
