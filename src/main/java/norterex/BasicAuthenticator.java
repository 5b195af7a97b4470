package norterex;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Answers a server's or proxy's request for a login with the one the settings give; none once the job is cancelled.
 */
public class BasicAuthenticator extends Authenticator {
	@NotNull
	private final AuthSettings settings;
	@Nullable
	private final ProgressMonitor monitor;

	public BasicAuthenticator(@NotNull AuthSettings settings, @Nullable ProgressMonitor monitor) {
		this.settings = settings;
		this.monitor = monitor;
	}

	@Override
	@Nullable
	protected PasswordAuthentication getPasswordAuthentication() {
		final String user = settings.getUser();
		if (user == null || monitor != null && monitor.isCancelled()) {
			return null;
		}
		final String password = settings.getPassword();
		return new PasswordAuthentication(user, password != null ? password.toCharArray() : new char[0]);
	}
}
