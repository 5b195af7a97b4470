// A stand-in for Bitbucket's servers (OAuth, REST API 2.0), for running the program and its tests on a machine
// without them. After javac -d target/stubs stubs/*.java, start: java -cp target/stubs BitbucketStub <port> <data directory>
// and set bitbucket.url=http://localhost:<port> ; bitbucket.api.url=http://localhost:<port>/2.0 ; bitbucket.oauth.clientId=<any id>.
// Repositories are the git repositories <data directory>/<workspace>/<slug>[.git], cloned by their file: URL.
// Tokens, pull requests and comments are kept in <data directory>/bitbucket-stub.json.
// The program signs in with the refresh token the OAuth exchange hands it, so both issued tokens are accepted.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BitbucketStub {
	private static Path data;
	private static Map<String, Object> state;

	public static void main(String[] args) throws IOException {
		data = Path.of(args[1]).toAbsolutePath();
		state = StubSupport.loadJson(data.resolve("bitbucket-stub.json"), "codes", "tokens", "pullrequests", "comments", "approvals");
		HttpServer server = StubSupport.server(args[0]);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				StubSupport.answer(exchange, 400, Map.of("error", Map.of("message", String.valueOf(e))));
			}
		});
		server.start();
		System.out.println("Bitbucket stand-in at http://localhost:" + args[0] + " serving " + data);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String body = StubSupport.body(exchange);
		if (method.equals("GET") && path.equals("/site/oauth2/authorize")) {
			String code = UUID.randomUUID().toString();
			String client = StubSupport.form(exchange.getRequestURI().getRawQuery()).get("client_id");
			StubSupport.map(state.get("codes")).put(code, Map.of("user", StubSupport.ACCOUNT, "client", String.valueOf(client)));
			save();
			// This stub answers with the grant code as plain text, while Bitbucket's authorize
			// endpoint sends the browser to the consumer's callback URL with the code as a query
			// parameter.
			StubSupport.send(exchange, 200, "text/plain; charset=utf-8", "Grant code for " + client + ": " + code + "\n");
			return;
		}
		if (method.equals("POST") && path.equals("/site/oauth2/access_token")) {
			token(exchange, StubSupport.form(body));
			return;
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		Map<String, Object> token = auth != null && auth.startsWith("Bearer ") ? StubSupport.map(StubSupport.map(state.get("tokens")).get(auth.substring(7))) : null;
		if (token == null || !path.startsWith("/2.0/")) {
			StubSupport.answer(exchange, token == null ? 401 : 404, Map.of("error", Map.of("message", token == null ? "Unknown token" : "No such resource")));
			return;
		}
		String user = (String) token.get("user");
		String[] p = path.substring("/2.0/".length()).split("/");
		if (method.equals("GET") && path.equals("/2.0/user")) {
			StubSupport.answer(exchange, 200, Map.of("username", user, "display_name", user));
		} else if (method.equals("GET") && path.equals("/2.0/repositories")) {
			List<Object> values = new ArrayList<>();
			for (Path workspace : StubSupport.directories(data)) {
				for (Path repository : StubSupport.repositories(workspace)) {
					values.add(repository(workspace.getFileName().toString(), StubSupport.repositoryName(repository), repository));
				}
			}
			// All repositories come back in one response with no page fields, while Bitbucket's
			// API 2.0 pages its lists and gives a "next" link while more pages remain.
			StubSupport.answer(exchange, 200, Map.of("values", values));
		} else if (p[0].equals("repositories") && p.length >= 3) {
			Path repository = StubSupport.repository(data, p[1] + "/" + p[2]);
			if (repository == null) {
				StubSupport.answer(exchange, 404, Map.of("error", Map.of("message", "Repository not found")));
			} else {
				repositoryRequest(exchange, method, p, repository, user, body);
			}
		} else {
			StubSupport.answer(exchange, 404, Map.of("error", Map.of("message", "No such resource")));
		}
	}

	private static void token(HttpExchange exchange, Map<String, String> form) throws IOException {
		String credentials = StubSupport.basicCredentials(exchange.getRequestHeaders().getFirst("Authorization"));
		if (credentials == null) {
			StubSupport.answer(exchange, 401, Map.of("error", "invalid_client", "error_description", "The consumer's key and secret are missing"));
			return;
		}
		String client = credentials.split(":", 2)[0];
		Map<String, Object> tokens = StubSupport.map(state.get("tokens"));
		String user;
		if ("authorization_code".equals(form.get("grant_type"))) {
			Map<String, Object> code = StubSupport.map(StubSupport.map(state.get("codes")).remove(form.get("code")));
			user = code != null && client.equals(code.get("client")) ? (String) code.get("user") : null;
		} else if ("refresh_token".equals(form.get("grant_type")) && tokens.containsKey(form.get("refresh_token"))) {
			user = (String) StubSupport.map(tokens.get(form.get("refresh_token"))).get("user");
		} else {
			user = null;
		}
		if (user == null) {
			StubSupport.answer(exchange, 400, Map.of("error", "invalid_grant", "error_description", "The code or refresh token is unknown"));
			return;
		}
		String access = UUID.randomUUID().toString();
		String refresh = form.containsKey("refresh_token") ? form.get("refresh_token") : UUID.randomUUID().toString();
		// Tokens issued here never expire, although the answer states expires_in 7200. Bitbucket's
		// access tokens stop working after that time and must be renewed with the refresh token.
		tokens.put(access, Map.of("user", user));
		tokens.put(refresh, Map.of("user", user));
		save();
		StubSupport.answer(exchange, 200, Map.of("access_token", access, "refresh_token", refresh, "token_type", "bearer", "expires_in", 7200, "scopes", "account repository pullrequest"));
	}

	private static void repositoryRequest(HttpExchange exchange, String method, String[] p, Path dir, String user, String body) throws IOException {
		String key = p[1] + "/" + p[2];
		Map<String, Object> pullRequests = StubSupport.map(state.get("pullrequests"));
		List<Object> own = StubSupport.list(pullRequests.computeIfAbsent(key, k -> new ArrayList<>()));
		if (p.length == 3 && method.equals("GET")) {
			StubSupport.answer(exchange, 200, repository(p[1], p[2], dir));
		} else if (p.length == 4 && p[3].equals("pullrequests") && method.equals("GET")) {
			// Every pull request of the repository is returned in one page with no "next" link,
			// while Bitbucket pages pull request lists.
			StubSupport.answer(exchange, 200, Map.of("values", own));
		} else if (p.length == 4 && p[3].equals("pullrequests") && method.equals("POST")) {
			Map<String, Object> request = StubSupport.map(StubSupport.parseJson(body));
			String source = (String) StubSupport.map(StubSupport.map(request.get("source")).get("branch")).get("name");
			String destination = (String) StubSupport.map(StubSupport.map(request.get("destination")).get("branch")).get("name");
			String hash = StubSupport.git(dir, "rev-parse", "--verify", "refs/heads/" + source);
			if (hash == null || StubSupport.git(dir, "rev-parse", "--verify", "refs/heads/" + destination) == null) {
				StubSupport.answer(exchange, 400, Map.of("error", Map.of("message", "No such branch")));
				return;
			}
			Map<String, Object> pullRequest = new LinkedHashMap<>();
			pullRequest.put("id", (long) own.size() + 1);
			pullRequest.put("title", request.get("title"));
			pullRequest.put("state", "OPEN");
			pullRequest.put("source", Map.of("branch", Map.of("name", source), "commit", Map.of("hash", hash)));
			pullRequest.put("destination", Map.of("branch", Map.of("name", destination)));
			pullRequest.put("author", Map.of("username", user));
			own.add(pullRequest);
			save();
			StubSupport.answer(exchange, 201, pullRequest);
		} else if (p.length == 5 && p[3].equals("commit") && method.equals("GET")) {
			String hash = StubSupport.git(dir, "rev-parse", "--verify", p[4] + "^{commit}");
			StubSupport.answer(exchange, hash != null ? 200 : 404, hash != null ? Map.of("hash", hash) : Map.of("error", Map.of("message", "No such commit")));
		} else if (p.length == 6 && p[3].equals("commit") && p[5].equals("comments") && method.equals("POST")) {
			String hash = StubSupport.git(dir, "rev-parse", "--verify", p[4] + "^{commit}");
			if (hash == null) {
				StubSupport.answer(exchange, 404, Map.of("error", Map.of("message", "No such commit")));
				return;
			}
			StubSupport.answer(exchange, 201, addComment(key + "/commit/" + hash, user, StubSupport.map(StubSupport.parseJson(body))));
		} else if (p.length >= 5 && p[3].equals("pullrequests") && p[4].matches("\\d+") && Integer.parseInt(p[4]) >= 1 && Integer.parseInt(p[4]) <= own.size()) {
			pullRequestRequest(exchange, method, p, key + "/" + p[4], user, body);
		} else {
			StubSupport.answer(exchange, 404, Map.of("error", Map.of("message", "No such resource")));
		}
	}

	private static void pullRequestRequest(HttpExchange exchange, String method, String[] p, String key, String user, String body) throws IOException {
		List<Object> comments = StubSupport.list(StubSupport.map(state.get("comments")).computeIfAbsent(key, k -> new ArrayList<>()));
		Map<String, Object> comment = p.length == 7 && p[5].equals("comments") ? comments.stream().map(StubSupport::map)
				.filter(c -> String.valueOf(c.get("id")).equals(p[6])).findFirst().orElse(null) : null;
		if (p.length == 6 && p[5].equals("approve") && method.equals("POST")) {
			StubSupport.list(StubSupport.map(state.get("approvals")).computeIfAbsent(key, k -> new ArrayList<>())).add(user);
			save();
			StubSupport.answer(exchange, 200, Map.of("approved", true, "user", Map.of("username", user)));
		} else if (p.length == 6 && p[5].equals("comments") && method.equals("GET")) {
			StubSupport.answer(exchange, 200, Map.of("values", comments));
		} else if (p.length == 6 && p[5].equals("comments") && method.equals("POST")) {
			StubSupport.answer(exchange, 201, addComment(key, user, StubSupport.map(StubSupport.parseJson(body))));
		} else if (comment != null && method.equals("PUT")) {
			comment.put("content", Map.of("raw", StubSupport.map(StubSupport.map(StubSupport.parseJson(body)).get("content")).get("raw")));
			comment.put("updated_on", OffsetDateTime.now(ZoneOffset.UTC).toString());
			save();
			StubSupport.answer(exchange, 200, comment);
		} else if (comment != null && method.equals("DELETE")) {
			comment.put("deleted", true);
			save();
			StubSupport.sendJson(exchange, 204, "");
		} else {
			StubSupport.answer(exchange, 404, Map.of("error", Map.of("message", "No such resource")));
		}
	}

	private static Map<String, Object> addComment(String key, String user, Map<String, Object> request) throws IOException {
		Map<String, Object> comment = new LinkedHashMap<>();
		Map<String, Object> all = StubSupport.map(state.get("comments"));
		comment.put("id", all.values().stream().mapToLong(c -> StubSupport.list(c).size()).sum() + 1);
		comment.put("created_on", OffsetDateTime.now(ZoneOffset.UTC).toString());
		comment.put("user", Map.of("display_name", user, "nickname", user));
		comment.put("content", Map.of("raw", StubSupport.map(request.get("content")).get("raw")));
		for (String field : List.of("inline", "parent")) {
			if (request.get(field) != null) {
				comment.put(field, request.get(field));
			}
		}
		List<Object> comments = StubSupport.list(all.computeIfAbsent(key, k -> new ArrayList<>()));
		Object parent = comment.containsKey("parent") ? StubSupport.map(comment.get("parent")).get("id") : null;
		comments.stream().map(StubSupport::map).filter(c -> c.get("id").equals(parent) && c.get("inline") != null)
				.findFirst().ifPresent(c -> comment.putIfAbsent("inline", c.get("inline")));
		comments.add(comment);
		save();
		return comment;
	}

	private static Map<String, Object> repository(String workspace, String slug, Path dir) {
		return Map.of("slug", slug, "name", slug, "full_name", workspace + "/" + slug, "workspace", Map.of("slug", workspace),
				"links", Map.of("html", Map.of("href", "file://" + dir)));
	}

	private static void save() throws IOException {
		Files.writeString(data.resolve("bitbucket-stub.json"), StubSupport.writeJson(state));
	}
}
