// A stand-in for GitHub's servers (web OAuth, REST API, git over HTTP), for running the program and its tests on a
// machine without them. After javac -d target/stubs stubs/*.java, start: java -cp target/stubs GitHubStub <port> <data directory>
// Its repositories are the git repositories <owner>/<name> (bare <name>.git, or with a work tree) under the data
// directory; it keeps the tokens it issues, its account's password and the commits' statuses in <data directory>/.stub.
// The program's settings: -Dgithub.url=http://localhost:<port> -Dgithub.apiUrl=http://localhost:<port>/api/v3

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GitHubStub {
	private static final Pattern GIT = Pattern.compile("/([^/]+/[^/]+)\\.git(/info/refs|/git-upload-pack|/git-receive-pack)");
	private static final Pattern STATUS = Pattern.compile("/api/v3/repos/([^/]+/[^/]+)/commits/([^/]+)/status");
	private static Path data;
	private static Path state;

	public static void main(String[] args) throws IOException {
		data = Path.of(args[1]).toAbsolutePath();
		state = StubSupport.stateDirectory(data, "statuses", "ghs_", 20);
		if (!Files.exists(state.resolve("password"))) {
			Files.writeString(state.resolve("password"), StubSupport.randomHex(8));
		}
		StubSupport.serve(args[0], "/", GitHubStub::handle);
		System.out.println("GitHub stand-in on http://localhost:" + args[0] + " for " + data + "; account " + StubSupport.ACCOUNT + ", password "
				+ Files.readString(state.resolve("password")) + ", personal token " + StubSupport.tokens(state).get(0));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = StubSupport.form(exchange.getRequestURI().getRawQuery());
		String token = token(exchange);
		if (token != null && !StubSupport.tokens(state).contains(token)) {
			StubSupport.sendJson(exchange, 401, "{\"message\":\"Bad credentials\"}");
			return;
		}
		Matcher git = GIT.matcher(path);
		Matcher status = STATUS.matcher(path);
		if (method.equals("GET") && path.equals("/login/oauth/authorize") && query.containsKey("client_id")) {
			StubSupport.authorize(exchange, query.get("client_id"), query.get("scope"), 10);
		} else if (method.equals("POST") && path.equals("/login/oauth/access_token")) {
			Map<String, String> values = StubSupport.form(StubSupport.body(exchange));
			if (!StubSupport.redeem(values.get("code"), values.get("client_id"))) {
				StubSupport.sendJson(exchange, 200, "{\"error\":\"bad_verification_code\",\"error_description\":\"The code passed is incorrect or expired.\"}");
				return;
			}
			// This stub always answers in JSON, while GitHub's access_token endpoint answers
			// form-encoded unless the request asks for JSON with an Accept header.
			StubSupport.sendJson(exchange, 200, "{\"access_token\":\"" + issueToken() + "\",\"token_type\":\"bearer\",\"scope\":\"repo\"}");
		} else if (method.equals("POST") && path.equals("/api/v3/authorizations")) {
			String expected = "Basic " + Base64.getEncoder().encodeToString((StubSupport.ACCOUNT + ":" + Files.readString(state.resolve("password"))).getBytes(StandardCharsets.UTF_8));
			if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				StubSupport.sendJson(exchange, 401, "{\"message\":\"Bad credentials\"}");
				return;
			}
			StubSupport.sendJson(exchange, 201, "{\"token\":\"" + issueToken() + "\"}");
		} else if (method.equals("GET") && path.equals("/api/v3/user/repos")) {
			if (token == null) {
				StubSupport.sendJson(exchange, 401, "{\"message\":\"Requires authentication\"}");
				return;
			}
			listRepositories(exchange, query);
		} else if (method.equals("GET") && status.matches()) {
			combinedStatus(exchange, status.group(1), status.group(2));
		} else if (git.matches() && StubSupport.repository(data, git.group(1)) != null) {
			StubSupport.gitHttpBackend(exchange, data, StubSupport.repository(data, git.group(1)), git.group(2), token != null ? StubSupport.ACCOUNT : null);
		} else {
			StubSupport.sendJson(exchange, 404, "{\"message\":\"Not Found\"}");
		}
	}

	private static void listRepositories(HttpExchange exchange, Map<String, String> query) throws IOException {
		List<String> all = new ArrayList<>();
		for (Path owner : StubSupport.directories(data)) {
			for (Path repository : StubSupport.repositories(owner)) {
				all.add(owner.getFileName() + "/" + StubSupport.repositoryName(repository));
			}
		}
		int perPage = Integer.parseInt(query.getOrDefault("per_page", "30"));
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		StringJoiner json = new StringJoiner(",", "[", "]");
		for (String name : all.subList(Math.min(all.size(), (page - 1) * perPage), Math.min(all.size(), page * perPage))) {
			json.add("{\"name\":" + StubSupport.quote(name.substring(name.indexOf('/') + 1)) + ",\"owner\":{\"login\":" + StubSupport.quote(name.substring(0, name.indexOf('/')))
					+ "},\"clone_url\":" + StubSupport.quote(base + "/" + name + ".git") + "}");
		}
		if (page * perPage < all.size()) {
			// Only a "next" link is set here, while GitHub's Link header also carries "last",
			// "first" and "prev" links where they apply.
			exchange.getResponseHeaders().set("Link", "<" + base + "/api/v3/user/repos?per_page=" + perPage + "&page=" + (page + 1) + ">; rel=\"next\"");
		}
		StubSupport.sendJson(exchange, 200, json.toString());
	}

	/**
	 * The statuses of a commit are the lines "context=state" of the file .stub/statuses/owner/name/sha.
	 */
	private static void combinedStatus(HttpExchange exchange, String name, String sha) throws IOException {
		Path repository = StubSupport.repository(data, name);
		if (repository == null || !sha.matches("[0-9a-f]{40}") || StubSupport.git(repository, "cat-file", "-e", sha + "^{commit}") == null) {
			StubSupport.sendJson(exchange, 404, "{\"message\":\"Not Found\"}");
			return;
		}
		Properties statuses = StubSupport.load(state.resolve("statuses").resolve(name).resolve(sha));
		String combined = statuses.isEmpty() || statuses.containsValue("pending") ? "pending"
				: statuses.containsValue("failure") || statuses.containsValue("error") ? "failure" : "success";
		StringJoiner list = new StringJoiner(",", "[", "]");
		for (String context : new TreeSet<>(statuses.stringPropertyNames())) {
			list.add("{\"context\":" + StubSupport.quote(context) + ",\"state\":" + StubSupport.quote(statuses.getProperty(context)) + "}");
		}
		StubSupport.sendJson(exchange, 200, "{\"sha\":\"" + sha + "\",\"state\":\"" + combined + "\",\"statuses\":" + list + "}");
	}

	/**
	 * The token of the Authorization header: "Bearer", "token", or "Basic" with the token as password.
	 */
	private static String token(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || exchange.getRequestURI().getPath().equals("/api/v3/authorizations")) {
			return null;
		}
		String credentials = StubSupport.basicCredentials(header);
		if (credentials != null) {
			return credentials.substring(credentials.indexOf(':') + 1);
		}
		return header.replaceFirst("^(Bearer|token) ", "");
	}

	private static String issueToken() throws IOException {
		return StubSupport.issueToken(state, "ghs_", 20);
	}
}
