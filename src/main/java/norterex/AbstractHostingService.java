package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;

/**
 * A repository service that asks a hosting service's XML API, logging in with user name and password.
 */
public abstract class AbstractHostingService implements RepositoryService {
	protected static final Logger logger = LoggerFactory.getLogger("norterex.hosting");

	@NotNull
	private final ServiceContext2 serviceContext;
	@NotNull
	private final ServiceConfig serviceConfig;

	protected AbstractHostingService(@NotNull ServiceContext2 serviceContext, @NotNull ServiceConfig serviceConfig) {
		this.serviceContext = serviceContext;
		this.serviceConfig = serviceConfig;
	}

	protected boolean useSshUrls() {
		return serviceConfig.isUseSshUrls();
	}

	/**
	 * Requests the document at the address (host and path, such as "www.example.com/api/items.xml"), appended
	 * to the base URL setting {@link HostingApiBaseUrlProperty}.
	 *
	 * @throws HttpStatusException if the service answers with another status than 200
	 */
	@NotNull
	protected XmlResponse requestXml(@NotNull String address, @NotNull String userName, @NotNull String password) throws IOException, XmlException {
		final URL url = new URL(new HostingApiBaseUrlProperty().getValue() + address);
		final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(serviceContext.getTimeoutMillis());
			connection.setReadTimeout(serviceContext.getTimeoutMillis());
			connection.setRequestProperty("User-Agent", serviceContext.getUserAgent());
			connection.setRequestProperty("Accept", "application/xml");
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8)));
			final int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpStatusException(status, "Request to " + url + " failed (HTTP " + status + ").");
			}
			try (InputStream in = connection.getInputStream()) {
				return XmlResponse.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} finally {
			connection.disconnect();
		}
	}

	@NotNull
	protected String describeResponse(@NotNull XmlResponse response) {
		return "Unexpected response from " + getHostName() + ": " + response.getBody();
	}
}
