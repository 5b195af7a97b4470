package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps a token that a request obtained as the password of an account's credentials.
 */
public class CredentialProvider {
	private final TaskRunner credentials;
	private final ProgressMonitor monitor;

	public CredentialProvider(@NotNull TaskRunner credentials, @NotNull ProgressMonitor monitor) {
		this.credentials = credentials;
		this.monitor = monitor;
	}

	@Nullable
	public String getToken() {
		return credentials.getPassword();
	}

	/**
	 * Keeps the token unless the user has cancelled the request meanwhile.
	 */
	public boolean remember(@NotNull String token) {
		if (monitor.isCancelled()) {
			return false;
		}
		credentials.setPassword(token);
		return true;
	}
}
