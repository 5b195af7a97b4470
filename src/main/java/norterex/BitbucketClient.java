package norterex;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Requests to Bitbucket's OAuth endpoints.
 */
public final class BitbucketClient {
	public static final String CLIENT_ID = new BitbucketClientIdProperty().getValue();
	private static final String CLIENT_SECRET_KEY = "bitbucket.oauth.clientSecret";

	private final RemoteContext remote;
	private final BitbucketAccount account;
	private final ServiceContext2 context;
	private final TaskProgress progress;
	private final ProgressMonitor monitor;

	/**
	 * A client for the account's requests to the API address of the remote, with the token progress's credentials hold.
	 */
	public BitbucketClient(@NotNull RemoteContext remote, @NotNull BitbucketAccount account, @NotNull ServiceContext2 context, @NotNull TaskProgress progress, @NotNull CredentialStore store, @NotNull ProgressMonitor monitor) {
		this.remote = remote;
		this.account = account;
		this.context = context;
		this.progress = progress;
		this.monitor = monitor;
	}

	/**
	 * Gets the JSON object at the path below the API address; null where Bitbucket answers that there is none.
	 *
	 * @throws IOException if the request fails or the server answers with another error
	 */
	@Nullable
	public Map<String, Object> get(@NotNull String path) throws IOException {
		final String base = remote.getApiUrl().render(false);
		final URL url = new URL((base.endsWith("/") ? base : base + "/") + path);
		final TaskRunner credentials = progress.getCredentials();
		final String token = credentials != null ? credentials.getPassword() : null;
		progress.getReporter().report("GET " + url);
		final ApiClient.Response response = ApiClient.get(url, token != null ? Map.of("Authorization", "Bearer " + token) : Map.of(), context);
		if (monitor.isCancelled()) {
			throw new IOException("Cancelled");
		}
		if (response.status == 404) {
			return null;
		}
		if (!response.isSuccess()) {
			throw new IOException("Bitbucket request for " + account.getAccountId() + " failed: HTTP " + response.status);
		}
		return response.json();
	}

	/**
	 * Posts the form to the URL and returns the JSON answer. The request authenticates with the
	 * account's token if asked to, else as the program's OAuth consumer.
	 *
	 * @throws IOException if the request fails or the server answers with an error
	 */
	@NotNull
	public static Map<String, Object> request(@NotNull URL url, @NotNull String form, boolean withAccountToken, @NotNull CredentialStore store, @NotNull ServiceContext2 context, @NotNull TaskProgress progress, @NotNull ProgressMonitor monitor) throws IOException {
		String authorization;
		if (withAccountToken) {
			TaskRunner credentials = progress.getCredentials();
			String token = credentials != null ? credentials.getPassword() : null;
			if (token == null) {
				throw new IOException("No token is known for the Bitbucket account");
			}
			authorization = "Bearer " + token;
		} else {
			String secret = store.get(CLIENT_SECRET_KEY);
			String consumer = CLIENT_ID + ":" + (secret != null ? secret : "");
			authorization = "Basic " + Base64.getEncoder().encodeToString(consumer.getBytes(StandardCharsets.UTF_8));
		}
		progress.getReporter().report("POST " + url);
		ApiClient.Response response = ApiClient.post(url, Map.of("Authorization", authorization), "application/x-www-form-urlencoded", form, context);
		if (monitor.isCancelled()) {
			throw new IOException("Cancelled");
		}
		Map<String, Object> values = response.json();
		if (!response.isSuccess()) {
			Object error = values.containsKey("error_description") ? values.get("error_description") : values.get("error");
			throw new IOException("Bitbucket request failed: " + (error != null ? error : "HTTP " + response.status));
		}
		return values;
	}
}
