package norterex;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The REST API (v4) of the GitLab server of a hosted repository, called with the token of the
 * repository's account settings.
 */
public final class GitLabApiFactory {
	private static final ServiceContext2 TRANSPORT = new ServiceContext2("NorteRex", 30000);

	private final RemoteRef ref;

	private GitLabApiFactory(@NotNull RemoteRef ref) {
		this.ref = ref;
	}

	@NotNull
	public static GitLabApiFactory forRef(@NotNull RemoteRef ref) {
		return new GitLabApiFactory(ref);
	}

	/**
	 * The server the gitlab.url setting names where the repository's remote is on it, else the
	 * remote's own host.
	 */
	@NotNull
	public GitUrl getDefaultUrl() {
		GitUrl server = GitUrl.parse(new GitLabUrlProperty().getValue());
		for (RefPair pair : ref.getPairs()) {
			GitUrl remote = pair.getRemote().getUrl();
			String host = remote.getHost(true);
			if (host != null && !RemoteRef.isSameHost(server, remote, false)) {
				return GitUrl.parse("https://" + host);
			}
		}
		return server;
	}

	/**
	 * The project's part of an API path: "projects/" and its path, encoded as one segment.
	 */
	@NotNull
	public static String projectPath(@NotNull GitLabProject project) {
		return "projects/" + URLEncoder.encode(project.getPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Sends a request and returns its answer as parsed JSON, null for an empty one.
	 *
	 * @param body the JSON object to send, null for none
	 * @throws IOException if the server could not be reached or did not answer with success
	 */
	@Nullable
	public Object request(@NotNull String method, @NotNull String path, @Nullable Map<String, ?> body) throws IOException {
		String base = getDefaultUrl().toString();
		URL url = new URL((base.endsWith("/") ? base : base + "/") + "api/v4/" + path);
		String token = getToken();
		ApiClient.Response response = ApiClient.send(method, url, token != null ? Map.of("PRIVATE-TOKEN", token) : Map.of(), body != null ? "application/json" : null,
		                                             body != null ? JSONObject.toJSONString(body) : null, TRANSPORT);
		if (!response.isSuccess()) {
			throw new IOException(method + " " + url + " failed (HTTP " + response.status + "): " + response.body);
		}
		try {
			return response.body.isBlank() ? null : new JSONParser().parse(response.body);
		} catch (ParseException e) {
			throw new IOException("Invalid response of " + url, e);
		}
	}

	@Nullable
	private String getToken() {
		for (RefPair pair : ref.getPairs()) {
			if (pair.getConfig() instanceof HostedRepoSettings) {
				return ((HostedRepoSettings) pair.getConfig()).getCredentials().getPassword();
			}
		}
		return null;
	}
}
