package norterex;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

/**
 * Opens connections to hosting services.
 */
public final class HttpConnections {
	private HttpConnections() {
	}

	/**
	 * A connection to the URL along the context's route, with the transport's timeouts and user agent.
	 */
	@NotNull
	public static URLConnection open(@NotNull URL url, @NotNull ServiceContext2 transport, @NotNull RequestContext context) throws IOException {
		final URLConnection connection = url.openConnection(context.getProxy());
		connection.setConnectTimeout(transport.getTimeoutMillis());
		connection.setReadTimeout(transport.getTimeoutMillis());
		connection.setRequestProperty("User-Agent", transport.getUserAgent());
		return connection;
	}
}
