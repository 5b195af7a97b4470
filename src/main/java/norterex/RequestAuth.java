package norterex;

import java.net.URL;

import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The login and client certificate a hosting client's requests present.
 */
public abstract class RequestAuth extends BasicAuthenticator {
	protected RequestAuth(@NotNull AuthSettings settings, @Nullable ProgressMonitor monitor) {
		super(settings, monitor);
	}

	/**
	 * The client certificate for a request to the URL, null for none.
	 */
	@Nullable
	public abstract X509KeyManager getKeyManager(@NotNull URL url);
}
