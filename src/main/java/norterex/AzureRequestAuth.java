/*
 * Restricts a login and a client-certificate key manager to the host of the Azure DevOps base URL.
 * The host is read once, from the given base URL or, when that is null, from the credentials' base
 * URL. Both lookups then compare the requested host with it, ignoring case, and give nothing for
 * any other host.
 */
package norterex;

import java.net.PasswordAuthentication;
import java.net.URL;

import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The login and client certificate for requests to an Azure DevOps server; both go to that server's host only.
 */
public final class AzureRequestAuth extends RequestAuth {
	@Nullable
	private final String host;
	@Nullable
	private final X509KeyManager keyManager;

	public AzureRequestAuth(@Nullable String baseUrl, @NotNull CredentialsConfig credentials, @NotNull AuthSettings settings,
	                        @Nullable ProgressMonitor monitor, @Nullable X509KeyManager keyManager) {
		super(settings, monitor);
		this.host = GitUrl.parse(baseUrl != null ? baseUrl : credentials.getBaseUrl()).getHost(false);
		this.keyManager = keyManager;
	}

	@Override
	@Nullable
	public X509KeyManager getKeyManager(@NotNull URL url) {
		return url.getHost().equalsIgnoreCase(host) ? keyManager : null;
	}

	@Override
	@Nullable
	protected PasswordAuthentication getPasswordAuthentication() {
		// Only server requests are checked here; proxy requests always fall through to the login
		// from the settings.
		if (getRequestorType() == RequestorType.SERVER && !getRequestingHost().equalsIgnoreCase(host)) {
			return null;
		}
		return super.getPasswordAuthentication();
	}
}
