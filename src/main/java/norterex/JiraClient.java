/*
 * Talks to a JIRA server's REST API version 2 with Basic authentication. getIssue makes three GET
 * requests, for the issue, its project and its transitions. It gathers the summary, the fix
 * versions, the project's versions and the transitions whose target status typeOf knows into an
 * Issue. transition POSTs the chosen transition id, with fix version names when given. Every call
 * goes through request, which sends through the shared TRANSPORT context and turns a non-success
 * status into an HttpStatusException that carries the status code.
 */
package norterex;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONValue;

/**
 * The requests the program sends to a JIRA server's REST API, signed in with user name and password.
 */
final class JiraClient {
	/**
	 * One transport context, built once when the class loads and shared by every client instance.
	 */
	private static final ServiceContext2 TRANSPORT = new ServiceContext2(Application.getName(), 30000);

	private final String baseUrl;
	private final String authorization;

	JiraClient(@NotNull String baseUrl, @NotNull String userName, @NotNull String password) {
		this.baseUrl = baseUrl;
		// The header is computed once and sent on every request: user:password in UTF-8,
		// Base64-encoded. For example, user "a" with password "b" gives "Basic YTpi".
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * An issue as its dialog shows it: its summary, its fix versions, its project's versions and the transitions it offers.
	 */
	static final class Issue {
		final String key;
		final String summary;
		final List<JiraVersion> fixVersions = new ArrayList<>();
		final List<JiraVersion> versions = new ArrayList<>();
		final List<JiraTransition> transitions = new ArrayList<>();

		Issue(@NotNull String key, @NotNull String summary) {
			this.key = key;
			this.summary = summary;
		}
	}

	/**
	 * @throws HttpStatusException if the server refuses, such as with 401 for a wrong login
	 */
	@NotNull
	@SuppressWarnings("unchecked")
	Issue getIssue(@NotNull String key) throws IOException {
		final Map<String, Object> fields = (Map<String, Object>) request("GET", "/rest/api/2/issue/" + key, null).get("fields");
		// The summary goes through String.valueOf, so a missing summary becomes the text "null"
		// rather than an error.
		final Issue issue = new Issue(key, String.valueOf(fields.get("summary")));
		addVersions(issue.fixVersions, (List<Map<String, Object>>) fields.get("fixVersions"));
		// The project key is the part before the last hyphen: PRJ-12 gives PRJ and MY-PRJ-12 gives
		// MY-PRJ. A key with no hyphen makes substring throw. The list holds all of the project's
		// versions, not only the issue's.
		addVersions(issue.versions, (List<Map<String, Object>>) request("GET", "/rest/api/2/project/" + key.substring(0, key.lastIndexOf('-')), null).get("versions"));
		for (Map<String, Object> transition : (List<Map<String, Object>>) request("GET", "/rest/api/2/issue/" + key + "/transitions", null).get("transitions")) {
			// A transition is kept only when typeOf maps the name of its target status ("to"), so
			// the dialog lists only moves it knows.
			final JiraTransitionType type = typeOf((String) ((Map<String, Object>) transition.get("to")).get("name"));
			if (type != null) {
				issue.transitions.add(new JiraTransition(String.valueOf(transition.get("id")), String.valueOf(transition.get("name")), type));
			}
		}
		return issue;
	}

	private static void addVersions(@NotNull List<JiraVersion> versions, @NotNull List<Map<String, Object>> json) {
		for (Map<String, Object> version : json) {
			final String name = (String) version.get("name");
			// The id falls back to the name when the JSON has none. The last argument is the
			// version's position, counted from 0 within the list being filled.
			versions.add(new JiraVersion(String.valueOf(version.getOrDefault("id", name)), name, name, versions.size()));
		}
	}

	/**
	 * Moves the issue along the transition; with fix versions, sets them as the issue's.
	 */
	void transition(@NotNull String key, @NotNull JiraTransition transition, @Nullable List<JiraVersion> fixVersions) throws IOException {
		// LinkedHashMap keeps "transition" ahead of "fields" in the JSON text.
		final Map<String, Object> body = new LinkedHashMap<>();
		body.put("transition", Map.of("id", transition.getId()));
		if (fixVersions != null) {
			final List<Map<String, String>> names = new ArrayList<>();
			for (JiraVersion version : fixVersions) {
				names.add(Map.of("name", version.getName()));
			}
			// Fix versions are sent by name, not id. An empty list still sends fixVersions as [],
			// while null leaves the field out and keeps the issue's versions as they are.
			body.put("fields", Map.of("fixVersions", names));
		}
		request("POST", "/rest/api/2/issue/" + key + "/transitions", JSONValue.toJSONString(body));
	}

	/**
	 * What a transition into the status does, or null for a status the dialogs don't offer.
	 */
	@Nullable
	static JiraTransitionType typeOf(@NotNull String status) {
		// Lowercasing with Locale.ROOT keeps the match independent of the user's locale, for
		// example Turkish dotted and dotless i. "Resolved" and "Done" both map to resolve.
		switch (status.toLowerCase(Locale.ROOT)) {
			case "in progress":
				return JiraTransitionType.setInProgress;
			case "resolved":
			case "done":
				return JiraTransitionType.resolve;
			case "closed":
				return JiraTransitionType.close;
			default:
				return null;
		}
	}

	@NotNull
	private Map<String, Object> request(@NotNull String method, @NotNull String path, @Nullable String body) throws IOException {
		final URL url = new URL(baseUrl + path);
		// The content type is set only when there is a body, so GET requests send none. The
		// Authorization header goes with every call.
		final ApiClient.Response response = ApiClient.send(method, url, Map.of("Authorization", authorization), body != null ? "application/json" : null, body, TRANSPORT);
		if (!response.isSuccess()) {
			// The status code travels with the exception so callers can tell 401 and 404 apart.
			// The message includes the URL and the response body.
			throw new HttpStatusException(response.status, "Request to " + url + " failed (HTTP " + response.status + "): " + response.body);
		}
		// A successful reply with an empty body yields an empty immutable map instead of being
		// parsed as JSON.
		return response.body.isEmpty() ? Map.of() : response.json();
	}
}
