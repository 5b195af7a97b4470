// A stand-in for Azure DevOps' servers (the organizations' REST API and the profile service), for running the
// program and its tests on a machine without them. After javac -d target/stubs stubs/*.java, start: java -cp target/stubs AzureDevOpsStub <port> <data directory>
// and set azure.url=http://localhost:<port> ; azure.vsspsUrl=http://localhost:<port>.
// It issues personal access tokens only (printed at start, kept in <data directory>/azure-stub.json with the pull
// requests and threads); the OAuth token request is refused. Repositories are the git repositories
// <data directory>/<organization>/<project>/<repository>[.git], cloned by their file: URL.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class AzureDevOpsStub {
	private static Path data;
	private static Map<String, Object> state;

	public static void main(String[] args) throws IOException {
		data = Path.of(args[1]).toAbsolutePath();
		state = StubSupport.loadJson(data.resolve("azure-stub.json"), "tokens", "pullrequests", "threads");
		if (StubSupport.map(state.get("tokens")).isEmpty()) {
			StubSupport.map(state.get("tokens")).put(UUID.randomUUID().toString().replace("-", ""), StubSupport.ACCOUNT);
			save();
		}
		HttpServer server = StubSupport.server(args[0]);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				StubSupport.answer(exchange, 400, Map.of("message", String.valueOf(e)));
			}
		});
		server.start();
		System.out.println("Azure DevOps stand-in at http://localhost:" + args[0] + " serving " + data);
		StubSupport.map(state.get("tokens")).forEach((token, user) -> System.out.println("personal access token of " + user + ": " + token));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
		String method = override != null ? override : exchange.getRequestMethod();
		// Only the path is read; query parameters such as api-version and the pull request
		// searchCriteria filters are ignored, whereas the real service applies them.
		String path = exchange.getRequestURI().getPath();
		String body = StubSupport.body(exchange);
		if (method.equals("POST") && path.equals("/oauth2/token")) {
			StubSupport.answer(exchange, 400, Map.of("Error", "invalid_client", "ErrorDescription", "This server issues personal access tokens only"));
			return;
		}
		String credentials = Objects.toString(StubSupport.basicCredentials(exchange.getRequestHeaders().getFirst("Authorization")), "");
		String user = (String) StubSupport.map(state.get("tokens")).get(credentials.substring(credentials.indexOf(':') + 1));
		if (user == null) {
			StubSupport.answer(exchange, 401, Map.of("message", "Unknown personal access token"));
			return;
		}
		List<String> p = Arrays.asList(path.substring(1).split("/"));
		int apis = p.indexOf("_apis");
		if (method.equals("GET") && path.equals("/_apis/profile/profiles/me")) {
			StubSupport.answer(exchange, 200, Map.of("id", UUID.nameUUIDFromBytes(user.getBytes(StandardCharsets.UTF_8)).toString(), "displayName", user,
					"emailAddress", user + "@localhost"));
		} else if (method.equals("GET") && path.equals("/_apis/accounts")) {
			List<Object> accounts = new ArrayList<>();
			for (Path organization : StubSupport.directories(data)) {
				accounts.add(Map.of("AccountName", organization.getFileName().toString()));
			}
			StubSupport.answer(exchange, 200, accounts);
		} else if ((apis == 1 || apis == 2) && p.size() >= apis + 3 && p.get(apis + 1).equals("git") && p.get(apis + 2).equals("repositories")) {
			String scope = String.join("/", p.subList(0, apis));
			List<String> rest = p.subList(apis + 3, p.size());
			if (rest.isEmpty() && method.equals("GET")) {
				List<Object> repositories = new ArrayList<>();
				for (Path project : apis == 2 ? List.of(data.resolve(scope)) : StubSupport.directories(data.resolve(scope))) {
					for (Path repository : StubSupport.repositories(project)) {
						repositories.add(Map.of("name", StubSupport.repositoryName(repository), "project", Map.of("name", project.getFileName().toString()),
								"remoteUrl", "file://" + repository));
					}
				}
				StubSupport.answer(exchange, 200, Map.of("count", repositories.size(), "value", repositories));
			} else if (apis == 2 && rest.size() >= 2 && rest.get(1).equals("pullrequests") && StubSupport.repository(data, scope + "/" + rest.get(0)) != null) {
				pullRequestRequest(exchange, method, scope + "/" + rest.get(0), StubSupport.repository(data, scope + "/" + rest.get(0)), rest.subList(2, rest.size()), user,
						StubSupport.map(StubSupport.parseJson(body)));
			} else {
				StubSupport.answer(exchange, 404, Map.of("message", "No such resource"));
			}
		} else {
			StubSupport.answer(exchange, 404, Map.of("message", "No such resource"));
		}
	}

	private static void pullRequestRequest(HttpExchange exchange, String method, String key, Path dir, List<String> rest, String user, Map<String, Object> request)
			throws IOException {
		List<Object> pullRequests = StubSupport.list(StubSupport.map(state.get("pullrequests")).computeIfAbsent(key, k -> new ArrayList<>()));
		if (rest.isEmpty() && method.equals("POST")) {
			String source = (String) request.get("sourceRefName");
			String target = (String) request.get("targetRefName");
			String head = StubSupport.git(dir, "rev-parse", "--verify", source);
			if (head == null || StubSupport.git(dir, "rev-parse", "--verify", target) == null) {
				StubSupport.answer(exchange, 400, Map.of("message", "No such branch"));
				return;
			}
			Map<String, Object> pullRequest = new LinkedHashMap<>();
			// Ids count from 1 within each repository here; Azure DevOps numbers pull requests
			// across the whole organization, so two repositories can share an id in this stub but
			// not on the service.
			pullRequest.put("pullRequestId", (long) pullRequests.size() + 1);
			pullRequest.put("title", request.get("title"));
			pullRequest.put("status", "active");
			pullRequest.put("sourceRefName", source);
			pullRequest.put("targetRefName", target);
			pullRequest.put("lastMergeSourceCommit", Map.of("commitId", head));
			pullRequest.put("createdBy", Map.of("displayName", user));
			pullRequests.add(pullRequest);
			save();
			StubSupport.answer(exchange, 201, pullRequest);
			return;
		}
		if (rest.isEmpty() && method.equals("GET")) {
			StubSupport.answer(exchange, 200, Map.of("count", pullRequests.size(), "value", pullRequests));
			return;
		}
		if (rest.isEmpty() || !rest.get(0).matches("\\d+") || Integer.parseInt(rest.get(0)) < 1 || Integer.parseInt(rest.get(0)) > pullRequests.size()) {
			StubSupport.answer(exchange, 404, Map.of("message", "No such pull request"));
			return;
		}
		Map<String, Object> pullRequest = StubSupport.map(pullRequests.get(Integer.parseInt(rest.get(0)) - 1));
		List<Object> threads = StubSupport.list(StubSupport.map(state.get("threads")).computeIfAbsent(key + "/" + rest.get(0), k -> new ArrayList<>()));
		Map<String, Object> thread = rest.size() >= 3 && rest.get(1).equals("threads") ? find(threads, rest.get(2)) : null;
		Map<String, Object> comment = thread != null && rest.size() == 5 && rest.get(3).equals("comments") ? find(StubSupport.list(thread.get("comments")), rest.get(4)) : null;
		// Updating a pull request takes PUT here and copies only the title; the real API updates
		// with PATCH and also applies other fields sent, such as status and description.
		if (rest.size() == 1 && method.equals("PUT")) {
			pullRequest.put("title", request.get("title"));
			StubSupport.answer(exchange, 200, pullRequest);
		} else if (rest.size() == 2 && rest.get(1).equals("threads") && method.equals("GET")) {
			StubSupport.answer(exchange, 200, Map.of("count", threads.size(), "value", threads));
		} else if (rest.size() == 2 && rest.get(1).equals("threads") && method.equals("POST")) {
			Map<String, Object> created = new LinkedHashMap<>();
			created.put("id", (long) threads.size() + 1);
			created.put("status", request.get("status"));
			created.put("publishedDate", OffsetDateTime.now(ZoneOffset.UTC).toString());
			if (request.get("threadContext") != null) {
				created.put("threadContext", request.get("threadContext"));
			}
			created.put("comments", new ArrayList<>());
			for (Object each : StubSupport.list(request.get("comments"))) {
				addComment(created, StubSupport.map(each), user);
			}
			threads.add(created);
			StubSupport.answer(exchange, 200, created);
		} else if (thread != null && rest.size() == 3 && method.equals("PATCH")) {
			thread.put("status", request.get("status"));
			StubSupport.answer(exchange, 200, thread);
		} else if (thread != null && rest.size() == 4 && rest.get(3).equals("comments") && method.equals("POST")) {
			StubSupport.answer(exchange, 200, addComment(thread, request, user));
		} else if (comment != null && method.equals("PATCH")) {
			comment.put("content", request.get("content"));
			comment.put("lastUpdatedDate", OffsetDateTime.now(ZoneOffset.UTC).toString());
			StubSupport.answer(exchange, 200, comment);
		} else if (comment != null && method.equals("DELETE")) {
			comment.put("isDeleted", true);
			StubSupport.answer(exchange, 200, Map.of());
		} else {
			StubSupport.answer(exchange, 404, Map.of("message", "No such resource"));
			return;
		}
		save();
	}

	private static Map<String, Object> addComment(Map<String, Object> thread, Map<String, Object> request, String user) {
		List<Object> comments = StubSupport.list(thread.get("comments"));
		Map<String, Object> comment = new LinkedHashMap<>();
		comment.put("id", (long) comments.size() + 1);
		comment.put("parentCommentId", request.get("parentCommentId"));
		comment.put("content", request.get("content"));
		comment.put("commentType", request.get("commentType"));
		comment.put("author", Map.of("displayName", user));
		comment.put("publishedDate", OffsetDateTime.now(ZoneOffset.UTC).toString());
		comments.add(comment);
		return comment;
	}

	private static Map<String, Object> find(List<Object> items, String id) {
		return items.stream().map(StubSupport::map).filter(item -> String.valueOf(item.get("id")).equals(id)).findFirst().orElse(null);
	}

	private static void save() throws IOException {
		Files.writeString(data.resolve("azure-stub.json"), StubSupport.writeJson(state));
	}
}
