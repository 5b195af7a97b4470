/*
 * Gets an API access token in one of two ways. The first is the OAuth flow: tokenPageUrl gives the
 * authorize page, and requestToken trades the code the user brings back. The second is login,
 * which posts account and password to the REST API's authorizations endpoint. Both paths build
 * their URL from the client's URL without a trailing slash, post through ApiClient.post and read
 * the token from the JSON reply. The token is then handed to the CredentialProvider, and if the
 * provider refuses it the call ends with an IOException "Cancelled" instead of returning it.
 */
package norterex;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Gets an API token from a GitHub service: for an OAuth code from the browser, or by logging in
 * with account and password at an Enterprise server.
 */
public final class TokenGenerator {
	/**
	 * Key under which the CredentialStore may hold the OAuth client secret; requestToken adds the
	 * secret to its request only when the store returns a value for this key.
	 */
	private static final String CLIENT_SECRET_KEY = "github.oauth.clientSecret";

	private final ApiClient client;
	private final ProgressAdapter progress;
	private final ServiceContext2 context;
	private final CredentialProvider credentials;
	private final CredentialStore store;
	private final ProgressMonitor monitor;

	public TokenGenerator(@NotNull ApiClient client, @NotNull ProgressAdapter progress, @NotNull ServiceContext2 context, @NotNull CredentialProvider credentials, @NotNull CredentialStore store, @NotNull ProgressMonitor monitor) {
		this.client = client;
		this.progress = progress;
		this.context = context;
		this.credentials = credentials;
		this.store = store;
		this.monitor = monitor;
	}

	/**
	 * The page of the service's web host where the user authorizes the program and gets the code.
	 */
	@NotNull
	public static String tokenPageUrl(@NotNull ApiClient client) {
		// withoutSlash keeps a host URL that ends in "/" from giving a double slash before
		// "login"; the client id is form-encoded, and only the repo scope is asked for.
		return withoutSlash(client.getHostUrl()) + "/login/oauth/authorize?client_id=" + encode(new GitHubClientIdProperty().getValue()) + "&scope=repo";
	}

	/**
	 * Exchanges the OAuth code for an access token.
	 */
	@NotNull
	public static String requestToken(@NotNull String code, @NotNull ApiClient client, @NotNull CredentialStore store, @NotNull ServiceContext2 context, @NotNull CredentialProvider credentials, @NotNull ProgressMonitor monitor) throws IOException {
		// The code is trimmed first, so spaces or a line break picked up while pasting it don't
		// become part of the encoded code.
		String body = "client_id=" + encode(new GitHubClientIdProperty().getValue()) + "&code=" + encode(code.trim());
		String secret = store.get(CLIENT_SECRET_KEY);
		// With no stored secret the body holds only client_id and code.
		if (secret != null) {
			body += "&client_secret=" + encode(secret);
		}
		URL url = new URL(withoutSlash(client.getHostUrl()) + "/login/oauth/access_token");
		ApiClient.Response response = ApiClient.post(url, Map.of(), "application/x-www-form-urlencoded", body, context);
		Map<String, Object> values = response.json();
		Object token = values.get("access_token");
		// Fails both on a non-success status and on a success reply without a string token, such
		// as a JSON error body sent with a success status.
		if (!response.isSuccess() || !(token instanceof String)) {
			// Prefers the readable error_description over the short error code; when neither has a
			// value the message falls back to the status, as in "HTTP 400".
			Object error = values.containsKey("error_description") ? values.get("error_description") : values.get("error");
			throw new IOException("Failed to request the access token: " + (error != null ? error : "HTTP " + response.status));
		}
		// A false from remember counts as a cancel, so the token is never returned without having
		// been accepted by the provider.
		if (!credentials.remember((String) token)) {
			throw new IOException("Cancelled");
		}
		return (String) token;
	}

	/**
	 * Creates a token for the account at the REST API of the client's server.
	 *
	 * @throws TwoFactorRequiredException if the account needs a second factor to log in
	 */
	@NotNull
	@SuppressWarnings("unchecked")
	public String login(@NotNull String login, @NotNull String password) throws IOException {
		progress.report("Requesting a token for '" + login + "'");
		JSONObject request = new JSONObject();
		JSONArray scopes = new JSONArray();
		scopes.add("repo");
		request.put("scopes", scopes);
		request.put("note", AppInfo.getName());
		// Basic authentication is the UTF-8 bytes of "login:password" in Base64, for example login
		// "a" with password "b" gives "Basic YTpi".
		String authorization = "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
		// Uses the API base URL, unlike the OAuth methods, which use the web host URL.
		URL url = new URL(withoutSlash(client.getBaseUrl()) + "/authorizations");
		ApiClient.Response response = ApiClient.post(url, Map.of("Authorization", authorization), "application/json", request.toJSONString(), context);
		String otp = response.getHeader("X-GitHub-OTP");
		// A 401 whose X-GitHub-OTP header starts with "required" asks for a one-time code; it is
		// checked before the body is read, so the caller gets TwoFactorRequiredException and not
		// the generic IOException below.
		if (response.status == 401 && otp != null && otp.startsWith("required")) {
			throw new TwoFactorRequiredException("Two-factor authentication is required for '" + login + "'");
		}
		Map<String, Object> values = response.json();
		Object token = values.get("token");
		if (!response.isSuccess() || !(token instanceof String)) {
			Object message = values.get("message");
			throw new IOException(message != null ? message.toString() : "HTTP " + response.status);
		}
		// Cancellation is checked after the request returns, so a cancel during the request drops
		// the token; when cancelled, the short-circuit means remember is not called at all.
		if (monitor.isCancelled() || !credentials.remember((String) token)) {
			throw new IOException("Cancelled");
		}
		return (String) token;
	}

	@NotNull
	private static String withoutSlash(@NotNull GitUrl url) {
		String text = url.toString();
		// Removes at most one trailing slash: a URL ending in "//" keeps one of them.
		return text.endsWith("/") ? text.substring(0, text.length() - 1) : text;
	}

	@NotNull
	private static String encode(@NotNull String value) {
		// Form encoding as URLEncoder does it, so a space becomes "+" and "&" or "=" in a value
		// can't split the query.
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
