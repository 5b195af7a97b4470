// A stand-in for GitLab's servers (OAuth, REST API v4 with merge requests and their discussions, git over HTTP), for
// running the program and its tests on a machine without them.
// After javac -d target/stubs stubs/*.java, start: java -cp target/stubs GitLabStub <port> <data directory>
// Its projects are the git repositories under the data directory (group/name: bare name.git, or with a work tree); it
// keeps the tokens it issues, the merge requests and the notes in <data directory>/.stub.
// The program's setting: -Dgitlab.url=http://localhost:<port>; clone from http://localhost:<port>/<group>/<name>.git

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class GitLabStub {
	private static final Pattern GIT = Pattern.compile("/(.+)\\.git(/info/refs|/git-upload-pack|/git-receive-pack)");
	private static final Pattern API = Pattern.compile("/api/v4/projects/([^/]+)/(merge_requests|repository/commits/([0-9a-f]{40})/comments)"
			+ "(?:/(\\d+)(/discussions|/notes/(\\d+)|/discussions/([0-9a-f]+)/notes)?)?");
	private static Path data;
	private static Path state;

	public static void main(String[] args) throws IOException {
		data = Path.of(args[1]).toAbsolutePath();
		state = StubSupport.stateDirectory(data, "projects", "glpat-", 16);
		StubSupport.serve(args[0], "/", GitLabStub::handle);
		System.out.println("GitLab stand-in on http://localhost:" + args[0] + " for " + data + "; account " + StubSupport.ACCOUNT
				+ ", personal token " + StubSupport.tokens(state).get(0));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath();
		Map<String, String> query = StubSupport.form(exchange.getRequestURI().getRawQuery());
		String token = exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN");
		if (token == null && exchange.getRequestHeaders().containsKey("Authorization")) {
			token = exchange.getRequestHeaders().getFirst("Authorization").replaceFirst("^Bearer ", "");
		}
		boolean signedIn = token != null && StubSupport.tokens(state).contains(token);
		Matcher git = GIT.matcher(path);
		Matcher api = API.matcher(path);
		if (method.equals("GET") && path.equals("/oauth/authorize") && query.containsKey("client_id") && "code".equals(query.get("response_type"))) {
			StubSupport.authorize(exchange, query.get("client_id") + " " + query.get("redirect_uri"), query.get("scope"), 16);
		} else if (method.equals("POST") && path.equals("/oauth/token")) {
			Map<String, String> values = StubSupport.form(StubSupport.body(exchange));
			if (!"authorization_code".equals(values.get("grant_type")) || !StubSupport.redeem(values.get("code"), values.get("client_id") + " " + values.get("redirect_uri"))) {
				StubSupport.sendJson(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"The provided authorization grant is invalid, expired or revoked.\"}");
				return;
			}
			// This stub returns no refresh_token or expires_in, and its tokens never expire, while
			// GitLab's OAuth token response includes both and its access tokens expire.
			StubSupport.sendJson(exchange, 200, "{\"access_token\":\"" + StubSupport.issueToken(state, "glpat-", 16) + "\",\"token_type\":\"Bearer\",\"scope\":\"api\",\"created_at\":" + Instant.now().getEpochSecond() + "}");
		} else if (token != null && !signedIn || token == null && path.startsWith("/api/")) {
			StubSupport.sendJson(exchange, 401, "{\"message\":\"401 Unauthorized\"}");
		} else if (method.equals("GET") && path.equals("/api/v4/projects")) {
			List<String> projects = new ArrayList<>();
			for (Path group : StubSupport.directories(data)) {
				for (Path project : StubSupport.repositories(group)) {
					projects.add("{\"path_with_namespace\":" + StubSupport.quote(group.getFileName() + "/" + StubSupport.repositoryName(project)) + ",\"http_url_to_repo\":"
							+ StubSupport.quote("http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + group.getFileName() + "/" + StubSupport.repositoryName(project) + ".git") + "}");
				}
			}
			// Every project comes back in one response with no pagination headers, while GitLab
			// pages project lists (20 per page by default) and sends X-Next-Page and Link headers.
			StubSupport.sendJson(exchange, 200, "[" + String.join(",", projects) + "]");
		} else if (api.matches() && repository(URLDecoder.decode(api.group(1), StandardCharsets.UTF_8)) != null) {
			String name = URLDecoder.decode(api.group(1), StandardCharsets.UTF_8);
			Path project = state.resolve("projects").resolve(URLEncoder.encode(name, StandardCharsets.UTF_8));
			Files.createDirectories(project.resolve("notes"));
			Map<String, String> body = new HashMap<>();
			// Parameters are read only from a JSON body, and each value is turned into a string.
			// GitLab also accepts them as query or form-encoded parameters.
			if (!method.equals("GET") && !method.equals("DELETE") && StubSupport.parseJson(StubSupport.body(exchange)) instanceof Map<?, ?> members) {
				members.forEach((key, value) -> body.put(String.valueOf(key), String.valueOf(value)));
			}
			api(exchange, method, name, project, api, query, body);
		} else if (git.matches() && repository(git.group(1)) != null) {
			StubSupport.gitHttpBackend(exchange, data, repository(git.group(1)), git.group(2), signedIn ? StubSupport.ACCOUNT : null);
		} else {
			StubSupport.sendJson(exchange, 404, "{\"message\":\"404 Not Found\"}");
		}
	}

	private static synchronized void api(HttpExchange exchange, String method, String name, Path project, Matcher api, Map<String, String> query, Map<String, String> body) throws IOException {
		String commit = api.group(3);
		String iid = api.group(4);
		String action = Objects.toString(api.group(5), "");
		Properties mergeRequest = iid != null ? StubSupport.load(project.resolve("mr-" + iid)) : null;
		Path repository = repository(name);
		String commits = mergeRequest == null || mergeRequest.isEmpty() ? null : StubSupport.git(repository, "rev-list",
				"refs/heads/" + mergeRequest.getProperty("target_branch") + "..refs/heads/" + mergeRequest.getProperty("source_branch"));
		if (mergeRequest != null && mergeRequest.isEmpty() || commit != null && (iid != null || StubSupport.git(repository, "cat-file", "-e", commit + "^{commit}") == null)) {
			StubSupport.sendJson(exchange, 404, "{\"message\":\"404 Not Found\"}");
		} else if (commit != null && method.equals("POST") && body.containsKey("note")) {
			Properties note = note(project, "commit", commit, body.get("note"), StubSupport.randomHex(20));
			if (body.containsKey("path") && body.containsKey("line")) {
				note.setProperty("path", body.get("path"));
				note.setProperty("line", body.get("line"));
				note.setProperty("line_type", body.getOrDefault("line_type", "new"));
			}
			store(project.resolve("notes").resolve(note.getProperty("id")), note);
			StubSupport.sendJson(exchange, 201, "{\"note\":" + StubSupport.quote(body.get("note")) + ",\"author\":" + author(note) + ",\"created_at\":" + StubSupport.quote(note.getProperty("created_at")) + "}");
		} else if (iid == null && method.equals("GET")) {
			StringJoiner list = new StringJoiner(",", "[", "]");
			boolean opened = Set.of("all", "opened").contains(query.getOrDefault("state", "all"));
			for (int next = 1; opened && Files.exists(project.resolve("mr-" + next)); next++) {
				list.add(mergeRequest(exchange, name, repository, StubSupport.load(project.resolve("mr-" + next)), next));
			}
			StubSupport.sendJson(exchange, 200, list.toString());
		} else if (iid == null && method.equals("POST") && body.containsKey("source_branch") && body.containsKey("target_branch") && body.containsKey("title")) {
			int next = 1;
			for (; Files.exists(project.resolve("mr-" + next)); next++) {
				Properties other = StubSupport.load(project.resolve("mr-" + next));
				if (other.getProperty("source_branch").equals(body.get("source_branch")) && other.getProperty("target_branch").equals(body.get("target_branch"))) {
					StubSupport.sendJson(exchange, 409, "{\"message\":[\"Another open merge request already exists for this source branch: !" + next + "\"]}");
					return;
				}
			}
			if (StubSupport.git(repository, "rev-parse", "--verify", "refs/heads/" + body.get("source_branch")) == null || StubSupport.git(repository, "rev-parse", "--verify", "refs/heads/" + body.get("target_branch")) == null) {
				StubSupport.sendJson(exchange, 422, "{\"message\":[\"Source or target branch does not exist\"]}");
				return;
			}
			Properties created = new Properties();
			created.putAll(Map.of("source_branch", body.get("source_branch"), "target_branch", body.get("target_branch"), "title", body.get("title"), "author", StubSupport.ACCOUNT));
			store(project.resolve("mr-" + next), created);
			StubSupport.sendJson(exchange, 201, mergeRequest(exchange, name, repository, created, next));
		} else if (action.equals("/discussions") && method.equals("GET")) {
			discussions(exchange, project, iid, commits);
		} else if (action.startsWith("/discussions") && method.equals("POST") && body.containsKey("body")) {
			String discussion = api.group(7) != null ? api.group(7) : StubSupport.randomHex(20);
			Optional<Properties> first = notes(project).stream().filter(note -> discussion.equals(note.getProperty("discussion")) && inMergeRequest(note, iid, commits)).findFirst();
			if (api.group(7) != null && first.isEmpty()) {
				StubSupport.sendJson(exchange, 404, "{\"message\":\"404 Discussion Not Found\"}");
				return;
			}
			Properties note = note(project, "mr", iid, body.get("body"), discussion);
			if (first.isPresent()) {
				note.remove("mr");
				for (String key : List.of("mr", "commit", "path", "line", "line_type")) {
					if (first.get().containsKey(key)) {
						note.setProperty(key, first.get().getProperty(key));
					}
				}
			}
			store(project.resolve("notes").resolve(note.getProperty("id")), note);
			StubSupport.sendJson(exchange, 201, api.group(7) != null ? noteJson(note) : "{\"id\":" + StubSupport.quote(discussion) + ",\"notes\":[" + noteJson(note) + "]}");
		} else if (action.startsWith("/notes/") && (method.equals("PUT") && body.containsKey("body") || method.equals("DELETE"))) {
			Path file = project.resolve("notes").resolve(api.group(6));
			Properties note = StubSupport.load(file);
			if (note.isEmpty() || !inMergeRequest(note, iid, commits)) {
				StubSupport.sendJson(exchange, 404, "{\"message\":\"404 Note Not Found\"}");
			} else if (!StubSupport.ACCOUNT.equals(note.getProperty("author"))) {
				StubSupport.sendJson(exchange, 403, "{\"message\":\"403 Forbidden\"}");
			} else if (method.equals("DELETE")) {
				Files.delete(file);
				StubSupport.sendJson(exchange, 204, "");
			} else {
				note.setProperty("body", body.get("body"));
				store(file, note);
				StubSupport.sendJson(exchange, 200, noteJson(note));
			}
		} else {
			StubSupport.sendJson(exchange, 400, "{\"message\":\"400 Bad request\"}");
		}
	}

	private static String mergeRequest(HttpExchange exchange, String name, Path repository, Properties mergeRequest, int iid) throws IOException {
		String source = "refs/heads/" + mergeRequest.getProperty("source_branch");
		String sha = StubSupport.git(repository, "rev-parse", "--verify", "-q", source);
		String conflicts = StubSupport.git(repository, "merge-tree", "--write-tree", "--no-messages", "refs/heads/" + mergeRequest.getProperty("target_branch"), source);
		return "{\"iid\":" + iid + ",\"state\":\"opened\",\"sha\":" + (sha != null ? StubSupport.quote(sha) : "null") + ",\"web_url\":"
				+ StubSupport.quote("http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + name + "/-/merge_requests/" + iid) + ",\"has_conflicts\":" + (conflicts == null) + "}";
	}

	/**
	 * The discussions of the merge request: its own, and those on the commits it brings (the commits' comments).
	 */
	private static void discussions(HttpExchange exchange, Path project, String iid, String commits) throws IOException {
		Map<String, StringJoiner> discussions = new LinkedHashMap<>();
		for (Properties note : notes(project)) {
			if (inMergeRequest(note, iid, commits)) {
				discussions.computeIfAbsent(note.getProperty("discussion"), id -> new StringJoiner(",", "{\"id\":" + StubSupport.quote(id) + ",\"notes\":[", "]}")).add(noteJson(note));
			}
		}
		StubSupport.sendJson(exchange, 200, "[" + String.join(",", discussions.values().stream().map(String::valueOf).toArray(String[]::new)) + "]");
	}

	private static boolean inMergeRequest(Properties note, String iid, String commits) {
		return iid.equals(note.getProperty("mr")) || commits != null && note.containsKey("commit") && commits.contains(note.getProperty("commit"));
	}

	private static Properties note(Path project, String key, String value, String body, String discussion) throws IOException {
		// Note ids are numbered per project, starting at 1, while GitLab's note ids are unique
		// across the whole instance.
		int id = notes(project).stream().mapToInt(note -> Integer.parseInt(note.getProperty("id"))).max().orElse(0) + 1;
		Properties note = new Properties();
		note.putAll(Map.of("id", String.valueOf(id), key, value, "body", body, "discussion", discussion, "author", StubSupport.ACCOUNT, "created_at", Instant.now().toString()));
		return note;
	}

	private static List<Properties> notes(Path project) throws IOException {
		List<Properties> notes = new ArrayList<>();
		try (Stream<Path> files = Files.list(project.resolve("notes"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				notes.add(StubSupport.load(file));
			}
		}
		notes.sort(Comparator.comparingInt(note -> Integer.parseInt(note.getProperty("id"))));
		return notes;
	}

	private static String noteJson(Properties note) {
		String position = "";
		if (note.containsKey("path")) {
			String side = note.getProperty("line_type").equals("old") ? "old" : "new";
			position = ",\"position\":{\"" + side + "_path\":" + StubSupport.quote(note.getProperty("path")) + ",\"" + side + "_line\":" + Integer.parseInt(note.getProperty("line"))
					+ ",\"head_sha\":" + StubSupport.quote(note.getProperty("commit")) + "}";
		}
		return "{\"id\":" + note.getProperty("id") + ",\"body\":" + StubSupport.quote(note.getProperty("body")) + ",\"author\":" + author(note) + ",\"created_at\":"
				+ StubSupport.quote(note.getProperty("created_at")) + ",\"system\":false" + position + "}";
	}

	private static String author(Properties note) {
		return "{\"username\":" + StubSupport.quote(note.getProperty("author")) + ",\"name\":" + StubSupport.quote(note.getProperty("author")) + "}";
	}

	private static void store(Path file, Properties properties) throws IOException {
		try (Writer out = Files.newBufferedWriter(file)) {
			properties.store(out, null);
		}
	}

	/**
	 * The project's directory ("group/name.git" or "group/name"), null if there is none.
	 */
	private static Path repository(String name) {
		return name.contains("/") ? StubSupport.repository(data, name) : null;
	}
}
