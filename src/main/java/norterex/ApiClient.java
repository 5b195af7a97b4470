package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A client of a GitHub service: its web host and the base URL of its REST API, and the HTTP
 * requests the program sends there.
 */
public final class ApiClient {
	private final GitUrl hostUrl;
	private final GitUrl baseUrl;
	@Nullable
	private final String login;
	@Nullable
	private final String token;
	@Nullable
	private final Path clientCertificate;
	private final ClientSettings settings;

	private ApiClient(@NotNull GitUrl hostUrl, @NotNull GitUrl baseUrl, @Nullable String login, @Nullable String token, @Nullable Path clientCertificate, @NotNull ClientSettings settings) {
		this.hostUrl = hostUrl;
		this.baseUrl = baseUrl;
		this.login = login;
		this.token = token;
		this.clientCertificate = clientCertificate;
		this.settings = settings;
	}

	/**
	 * A client of the public service.
	 */
	@NotNull
	public static ApiClient create(@NotNull ClientSettings settings) {
		return new ApiClient(settings.getHostUrl(), settings.getApiUrl(), null, null, null, settings);
	}

	@NotNull
	public static ApiClient create(@NotNull GitUrl hostUrl, @NotNull GitUrl baseUrl, @Nullable String login, @Nullable String token, @Nullable Path clientCertificate, @NotNull ClientSettings settings) {
		return new ApiClient(hostUrl, baseUrl, login, token, clientCertificate, settings);
	}

	/**
	 * Whether OAuth is preferred for a GitHub Enterprise server; a setting decides.
	 */
	public static boolean supportsOAuth() {
		return new GitHubEnterpriseOAuthProperty().getValue();
	}

	@NotNull
	public GitUrl getHostUrl() {
		return hostUrl;
	}

	@NotNull
	public GitUrl getBaseUrl() {
		return baseUrl;
	}

	@Nullable
	public String getToken() {
		return token;
	}

	/**
	 * The answer of an HTTP request: its status, body and header fields.
	 */
	static final class Response {
		final int status;
		final String body;
		final Map<String, java.util.List<String>> headers;

		Response(int status, @NotNull String body, @NotNull Map<String, java.util.List<String>> headers) {
			this.status = status;
			this.body = body;
			this.headers = headers;
		}

		@Nullable
		String getHeader(@NotNull String name) {
			for (Map.Entry<String, java.util.List<String>> entry : headers.entrySet()) {
				if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
					return entry.getValue().get(0);
				}
			}
			return null;
		}

		boolean isSuccess() {
			return status >= 200 && status < 300;
		}

		/**
		 * The body as a JSON object.
		 *
		 * @throws IOException if the body is no JSON object
		 */
		@NotNull
		@SuppressWarnings("unchecked")
		Map<String, Object> json() throws IOException {
			try {
				Object value = new JSONParser().parse(body);
				if (!(value instanceof JSONObject)) {
					throw new IOException("Unexpected response (HTTP " + status + "): " + body);
				}
				return (Map<String, Object>) value;
			} catch (ParseException e) {
				throw new IOException("Invalid response (HTTP " + status + "): " + body, e);
			}
		}
	}

	/**
	 * Sends a POST request with the body of the given content type and reads the answer, whatever
	 * its status.
	 */
	@NotNull
	static Response post(@NotNull URL url, @NotNull Map<String, String> headers, @NotNull String contentType, @NotNull String body, @NotNull ServiceContext2 context) throws IOException {
		return send("POST", url, headers, contentType, body, context);
	}

	/**
	 * Sends a GET request and reads the answer, whatever its status.
	 */
	@NotNull
	static Response get(@NotNull URL url, @NotNull Map<String, String> headers, @NotNull ServiceContext2 context) throws IOException {
		return send("GET", url, headers, null, null, context);
	}

	/**
	 * Sends a request of the method, with the body of the given content type unless the body is
	 * null, and reads the answer, whatever its status.
	 */
	@NotNull
	static Response send(@NotNull String method, @NotNull URL url, @NotNull Map<String, String> headers, @Nullable String contentType, @Nullable String body, @NotNull ServiceContext2 context) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(context.getTimeoutMillis());
			connection.setReadTimeout(context.getTimeoutMillis());
			connection.setRequestProperty("User-Agent", context.getUserAgent());
			connection.setRequestProperty("Accept", "application/json");
			if (contentType != null) {
				connection.setRequestProperty("Content-Type", contentType);
			}
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (body != null) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			return new Response(status, in != null ? read(in) : "", connection.getHeaderFields());
		} finally {
			connection.disconnect();
		}
	}

	@NotNull
	private static String read(@NotNull InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			stream.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}
}
