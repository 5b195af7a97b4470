/*
 * Collects the user's repositories page by page: getRepositories builds an API client for the
 * settings' server, requests the first page of user/repos, then follows each page's Link header
 * until there is no next page or the monitor is cancelled. readPage makes one HTTP request, adds
 * one RemoteRepository per JSON item and returns the next address; readBody turns any status but
 * 200 into an IOException, so every failure reaches the caller as IOException.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Lists the repositories of the GitHub account whose token the credentials hold, through the REST API.
 */
public final class GitHubRepositoryService implements RepositoryService {
	/**
	 * Finds the address marked rel="next" in a Link header; for `<p1>; rel="prev", <p3>;
	 * rel="next"` the match moves past the first entry and captures p3.
	 */
	private static final Pattern NEXT_PAGE = Pattern.compile("<([^>]+)>\\s*;\\s*rel=\"next\"");

	private final GitHubProvider provider;
	private final ProgressMonitor monitor;
	private final CredentialProvider credentials;
	/**
	 * Built from the default client settings and used only by getHostName; requests go through the
	 * client built per call in getRepositories.
	 */
	private final ApiClient client = ApiClient.create(ClientSettings.DEFAULT);

	public GitHubRepositoryService(@NotNull GitHubProvider provider, @NotNull ProgressMonitor monitor, @NotNull CredentialProvider credentials) {
		this.provider = provider;
		this.monitor = monitor;
		this.credentials = credentials;
	}

	@NotNull
	@Override
	public String getHostName() {
		final String host = client.getHostUrl().getHost(true);
		return host != null ? host : provider.getDisplayName(false);
	}

	@NotNull
	@Override
	public List getRepositories(@NotNull HostingAccountSettings settings) throws IOException {
		// Only hosted-repository settings carry a server URL; for any other settings null is
		// passed on.
		final GitUrl host = settings instanceof HostedRepoSettings ? ((HostedRepoSettings) settings).getServerUrl() : null;
		final ApiClient api;
		try {
			api = ApiClientFactory.create(new ProviderRepository(host), provider.options);
		} catch (GitException e) {
			throw new IOException(e.getMessage(), e);
		}
		final List<RemoteRepository> repositories = new ArrayList<>();
		// The query is added only here; later pages come whole from the Link header.
		String next = GitUrl.append(api.getBaseUrl(), UrlFactory.resolve("user/repos")) + "?per_page=100";
		// On cancellation the loop ends and the repositories gathered so far are returned.
		while (next != null && !monitor.isCancelled()) {
			next = readPage(new URL(next), repositories);
		}
		return repositories;
	}

	/**
	 * Adds the repositories of one page of the answer; returns the address of the next page (the Link header's rel="next"), if any.
	 */
	@Nullable
	private String readPage(@NotNull URL url, @NotNull List<RemoteRepository> repositories) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(provider.store.getTimeoutMillis());
			connection.setReadTimeout(provider.store.getTimeoutMillis());
			connection.setRequestProperty("User-Agent", provider.store.getUserAgent());
			connection.setRequestProperty("Accept", "application/vnd.github+json");
			// Without a token no Authorization header is sent and the request goes out
			// anonymously.
			final String token = credentials.getToken();
			if (token != null) {
				connection.setRequestProperty("Authorization", "Bearer " + token);
			}
			final String body = readBody(connection, url);
			final Object parsed = new JSONParser().parse(body);
			// Any JSON other than an array, an object for one, is rejected with the body in the
			// message.
			if (!(parsed instanceof JSONArray)) {
				throw new IOException("Unexpected response from " + url + ": " + body);
			}
			for (Object item : (JSONArray) parsed) {
				if (monitor.isCancelled()) {
					break;
				}
				final Map<?, ?> repository = (Map<?, ?>) item;
				final Object owner = repository.get("owner");
				// The owner login is null when owner is missing or not an object.
				repositories.add(new RemoteRepository((String) repository.get("name"),
				                                      owner instanceof Map ? (String) ((Map<?, ?>) owner).get("login") : null,
				                                      (String) repository.get("clone_url")));
			}
			// With no Link header String.valueOf gives "null", which does not match, so the last
			// page returns null and ends the loop.
			final Matcher next = NEXT_PAGE.matcher(String.valueOf(connection.getHeaderField("Link")));
			return next.find() ? next.group(1) : null;
		} catch (ParseException e) {
			throw new IOException("Invalid response from " + url + ": " + e.getMessage(), e);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * The body of a successful answer; fails unless the answer is HTTP 200.
	 */
	@NotNull
	static String readBody(@NotNull HttpURLConnection connection, @NotNull URL url) throws IOException {
		final int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("Request to " + url + " failed (HTTP " + status + ").");
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
