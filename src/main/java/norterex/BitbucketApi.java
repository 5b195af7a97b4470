package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

/**
 * Requests to Bitbucket's REST API at the address its setting names.
 */
final class BitbucketApi {
	private static final ServiceContext2 TRANSPORT = new ServiceContext2("NorteRex", 30000);

	private BitbucketApi() {
	}

	/**
	 * The account's token, null where none is stored.
	 */
	@Nullable
	static String tokenOf(@NotNull RepositoryContext3 account) {
		Credentials credentials = account.getCredentials();
		return Credentials.isUsable(credentials) ? credentials.getSecret() : null;
	}

	/**
	 * Sends the request as a step of a batch, failing with an unchecked exception.
	 */
	static void send(@NotNull String method, @NotNull String path, @Nullable String token, @Nullable Map<String, Object> body) {
		try {
			request(method, path, token, body);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@NotNull
	static String repositoryPath(@NotNull BitbucketReference reference) {
		return "repositories/" + reference.getWorkspace() + "/" + reference.getSlug();
	}

	/**
	 * Sends the request and returns the JSON answer, empty for an answer without body.
	 *
	 * @throws IOException if the request fails or the server answers with an error
	 */
	@NotNull
	static Map<String, Object> request(@NotNull String method, @NotNull String path, @Nullable String token, @Nullable Map<String, Object> body) throws IOException {
		return request(method, new URL(path.contains("://") ? path : baseUrl() + "/" + path), token, body);
	}

	/**
	 * The values of every page of a paged answer.
	 */
	@NotNull
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> getAll(@NotNull String path, @Nullable String token) throws IOException {
		List<Map<String, Object>> values = new ArrayList<>();
		String next = path;
		while (next != null) {
			Map<String, Object> page = request("GET", next, token, null);
			Object pageValues = page.get("values");
			if (pageValues instanceof List) {
				values.addAll((List<Map<String, Object>>) pageValues);
			}
			next = (String) page.get("next");
		}
		return values;
	}

	@Nullable
	@SuppressWarnings("unchecked")
	static Object get(@Nullable Map<String, Object> json, @NotNull String... keys) {
		Object value = json;
		for (String key : keys) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<String, Object>) value).get(key);
		}
		return value;
	}

	@NotNull
	private static String baseUrl() {
		String url = new BitbucketApiUrlProperty().getValue();
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	@NotNull
	private static Map<String, Object> request(@NotNull String method, @NotNull URL url, @Nullable String token, @Nullable Map<String, Object> body) throws IOException {
		Map<String, String> headers = new HashMap<>();
		if (token != null) {
			headers.put("Authorization", "Bearer " + token);
		}
		ApiClient.Response response = ApiClient.send(method, url, headers, "application/json", body != null ? new JSONObject(body).toJSONString() : null, TRANSPORT);
		if (!response.isSuccess()) {
			throw new IOException("Bitbucket request " + method + " " + url + " failed: HTTP " + response.status);
		}
		return response.body.isEmpty() ? Collections.emptyMap() : response.json();
	}
}
