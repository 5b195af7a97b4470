/*
 * Prepares an HttpURLConnection's authentication before it is used. A per-connection Authenticator
 * records in one of two flags whether the server or a proxy asked for a login, then forwards the
 * request with all its details to the given Authenticator. For an HTTPS connection, when that
 * Authenticator is a RequestAuth holding a key manager for the URL, a TLS context built from it
 * lets the connection present a client certificate.
 */
package norterex;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sets up an HTTP request's authentication.
 */
public final class HttpRequests {
	private HttpRequests() {
	}

	/**
	 * Lets the authenticator answer login requests, noting whether the server or a proxy asked; a request to an
	 * HTTPS URL also presents the client certificate a {@link RequestAuth} has for it.
	 */
	public static void configure(@NotNull HttpURLConnection connection, @NotNull Authenticator auth, @NotNull String url,
	                             @NotNull MutableBoolean serverAsked, @NotNull MutableBoolean proxyAsked) throws IOException {
		connection.setAuthenticator(new Authenticator() {
			@Override
			@Nullable
			protected PasswordAuthentication getPasswordAuthentication() {
				(getRequestorType() == RequestorType.PROXY ? proxyAsked : serverAsked).set(true);
				// Every detail of the request is passed on unchanged, so the given Authenticator
				// decides the answer; returning null means no login is offered.
				return auth.requestPasswordAuthenticationInstance(getRequestingHost(), getRequestingSite(), getRequestingPort(),
						getRequestingProtocol(), getRequestingPrompt(), getRequestingScheme(), getRequestingURL(), getRequestorType());
			}
		});

		// Both conditions must hold. A plain Authenticator, or an http connection, leaves the
		// default socket factory in place.
		if (auth instanceof RequestAuth && connection instanceof HttpsURLConnection) {
			// The url string is parsed here, so an invalid url fails with an IOException even when
			// no certificate would be needed.
			final X509KeyManager keyManager = ((RequestAuth) auth).getKeyManager(new URL(url));
			if (keyManager != null) {
				try {
					final SSLContext ssl = SSLContext.getInstance("TLS");
					// Null trust managers and a null random source make the JSSE use its defaults,
					// so only the key side is customised.
					ssl.init(new KeyManager[] {keyManager}, null, null);
					((HttpsURLConnection) connection).setSSLSocketFactory(ssl.getSocketFactory());
				} catch (GeneralSecurityException e) {
					// Failures while building the TLS context become an IOException, so callers
					// handle one exception type.
					throw new IOException("The client certificate can't be used: " + e.getMessage(), e);
				}
			}
		}
	}
}
