// A stand-in for Bitbucket's servers (OAuth, REST API 2.0), for running the program and its tests on a machine
// without them. Start it with: java stubs/BitbucketStub.java <port> <data directory>
// and set bitbucket.url=http://localhost:<port> ; bitbucket.api.url=http://localhost:<port>/2.0 ; bitbucket.oauth.clientId=<any id>.
// Repositories are the git repositories <data directory>/<workspace>/<slug>[.git], cloned by their file: URL.
// Tokens, pull requests and comments are kept in <data directory>/bitbucket-stub.json.
// The program signs in with the refresh token the OAuth exchange hands it, so both issued tokens are accepted.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

public class BitbucketStub {
	private static Path data;
	private static Path stateFile;
	private static Map<String, Object> state;

	public static void main(String[] args) throws IOException {
		data = Path.of(args[1]).toAbsolutePath();
		stateFile = data.resolve("bitbucket-stub.json");
		state = Files.exists(stateFile) ? map(Json.parse(Files.readString(stateFile))) : new LinkedHashMap<>();
		for (String key : List.of("codes", "tokens", "pullrequests", "comments", "approvals")) {
			state.putIfAbsent(key, new LinkedHashMap<>());
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				answer(exchange, 400, Map.of("error", Map.of("message", String.valueOf(e))));
			}
		});
		server.start();
		System.out.println("Bitbucket stand-in at http://localhost:" + args[0] + " serving " + data);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (method.equals("GET") && path.equals("/site/oauth2/authorize")) {
			String code = UUID.randomUUID().toString();
			String client = query(exchange.getRequestURI().getRawQuery()).get("client_id");
			map(state.get("codes")).put(code, Map.of("user", System.getProperty("user.name"), "client", String.valueOf(client)));
			save();
			byte[] page = ("Grant code for " + client + ": " + code + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
			return;
		}
		if (method.equals("POST") && path.equals("/site/oauth2/access_token")) {
			token(exchange, query(body));
			return;
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		Map<String, Object> token = auth != null && auth.startsWith("Bearer ") ? map(map(state.get("tokens")).get(auth.substring(7))) : null;
		if (token == null || !path.startsWith("/2.0/")) {
			answer(exchange, token == null ? 401 : 404, Map.of("error", Map.of("message", token == null ? "Unknown token" : "No such resource")));
			return;
		}
		String user = (String) token.get("user");
		String[] p = path.substring("/2.0/".length()).split("/");
		if (method.equals("GET") && path.equals("/2.0/user")) {
			answer(exchange, 200, Map.of("username", user, "display_name", user));
		} else if (method.equals("GET") && path.equals("/2.0/repositories")) {
			List<Object> values = new ArrayList<>();
			for (File workspace : listDirs(data.toFile())) {
				for (File repository : listDirs(workspace)) {
					if (new File(repository, "HEAD").isFile() || new File(repository, ".git").exists()) {
						values.add(repository(workspace.getName(), repository.getName().replaceAll("\\.git$", ""), repository));
					}
				}
			}
			answer(exchange, 200, Map.of("values", values));
		} else if (p[0].equals("repositories") && p.length >= 3) {
			File repository = repositoryDir(p[1], p[2]);
			if (repository == null) {
				answer(exchange, 404, Map.of("error", Map.of("message", "Repository not found")));
			} else {
				repositoryRequest(exchange, method, p, repository, user, body);
			}
		} else {
			answer(exchange, 404, Map.of("error", Map.of("message", "No such resource")));
		}
	}

	private static void token(HttpExchange exchange, Map<String, String> form) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			answer(exchange, 401, Map.of("error", "invalid_client", "error_description", "The consumer's key and secret are missing"));
			return;
		}
		String client = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2)[0];
		Map<String, Object> tokens = map(state.get("tokens"));
		String user;
		if ("authorization_code".equals(form.get("grant_type"))) {
			Map<String, Object> code = map(map(state.get("codes")).remove(form.get("code")));
			user = code != null && client.equals(code.get("client")) ? (String) code.get("user") : null;
		} else if ("refresh_token".equals(form.get("grant_type")) && tokens.containsKey(form.get("refresh_token"))) {
			user = (String) map(tokens.get(form.get("refresh_token"))).get("user");
		} else {
			user = null;
		}
		if (user == null) {
			answer(exchange, 400, Map.of("error", "invalid_grant", "error_description", "The code or refresh token is unknown"));
			return;
		}
		String access = UUID.randomUUID().toString();
		String refresh = form.containsKey("refresh_token") ? form.get("refresh_token") : UUID.randomUUID().toString();
		tokens.put(access, Map.of("user", user));
		tokens.put(refresh, Map.of("user", user));
		save();
		answer(exchange, 200, Map.of("access_token", access, "refresh_token", refresh, "token_type", "bearer", "expires_in", 7200, "scopes", "account repository pullrequest"));
	}

	private static void repositoryRequest(HttpExchange exchange, String method, String[] p, File dir, String user, String body) throws IOException {
		String key = p[1] + "/" + p[2];
		Map<String, Object> pullRequests = map(state.get("pullrequests"));
		List<Object> own = list(pullRequests.computeIfAbsent(key, k -> new ArrayList<>()));
		if (p.length == 3 && method.equals("GET")) {
			answer(exchange, 200, repository(p[1], p[2], dir));
		} else if (p.length == 4 && p[3].equals("pullrequests") && method.equals("GET")) {
			answer(exchange, 200, Map.of("values", own));
		} else if (p.length == 4 && p[3].equals("pullrequests") && method.equals("POST")) {
			Map<String, Object> request = map(Json.parse(body));
			String source = (String) map(map(request.get("source")).get("branch")).get("name");
			String destination = (String) map(map(request.get("destination")).get("branch")).get("name");
			String hash = git(dir, "rev-parse", "--verify", "refs/heads/" + source);
			if (hash == null || git(dir, "rev-parse", "--verify", "refs/heads/" + destination) == null) {
				answer(exchange, 400, Map.of("error", Map.of("message", "No such branch")));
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
			answer(exchange, 201, pullRequest);
		} else if (p.length == 5 && p[3].equals("commit") && method.equals("GET")) {
			String hash = git(dir, "rev-parse", "--verify", p[4] + "^{commit}");
			answer(exchange, hash != null ? 200 : 404, hash != null ? Map.of("hash", hash) : Map.of("error", Map.of("message", "No such commit")));
		} else if (p.length == 6 && p[3].equals("commit") && p[5].equals("comments") && method.equals("POST")) {
			String hash = git(dir, "rev-parse", "--verify", p[4] + "^{commit}");
			if (hash == null) {
				answer(exchange, 404, Map.of("error", Map.of("message", "No such commit")));
				return;
			}
			answer(exchange, 201, addComment(key + "/commit/" + hash, user, map(Json.parse(body))));
		} else if (p.length >= 5 && p[3].equals("pullrequests") && p[4].matches("\\d+") && Integer.parseInt(p[4]) >= 1 && Integer.parseInt(p[4]) <= own.size()) {
			pullRequestRequest(exchange, method, p, key + "/" + p[4], user, body);
		} else {
			answer(exchange, 404, Map.of("error", Map.of("message", "No such resource")));
		}
	}

	private static void pullRequestRequest(HttpExchange exchange, String method, String[] p, String key, String user, String body) throws IOException {
		List<Object> comments = list(map(state.get("comments")).computeIfAbsent(key, k -> new ArrayList<>()));
		Map<String, Object> comment = p.length == 7 && p[5].equals("comments") ? comments.stream().map(BitbucketStub::map)
				.filter(c -> String.valueOf(c.get("id")).equals(p[6])).findFirst().orElse(null) : null;
		if (p.length == 6 && p[5].equals("approve") && method.equals("POST")) {
			list(map(state.get("approvals")).computeIfAbsent(key, k -> new ArrayList<>())).add(user);
			save();
			answer(exchange, 200, Map.of("approved", true, "user", Map.of("username", user)));
		} else if (p.length == 6 && p[5].equals("comments") && method.equals("GET")) {
			answer(exchange, 200, Map.of("values", comments));
		} else if (p.length == 6 && p[5].equals("comments") && method.equals("POST")) {
			answer(exchange, 201, addComment(key, user, map(Json.parse(body))));
		} else if (comment != null && method.equals("PUT")) {
			comment.put("content", Map.of("raw", map(map(Json.parse(body)).get("content")).get("raw")));
			comment.put("updated_on", OffsetDateTime.now(ZoneOffset.UTC).toString());
			save();
			answer(exchange, 200, comment);
		} else if (comment != null && method.equals("DELETE")) {
			comment.put("deleted", true);
			save();
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		} else {
			answer(exchange, 404, Map.of("error", Map.of("message", "No such resource")));
		}
	}

	private static Map<String, Object> addComment(String key, String user, Map<String, Object> request) throws IOException {
		Map<String, Object> comment = new LinkedHashMap<>();
		Map<String, Object> all = map(state.get("comments"));
		comment.put("id", all.values().stream().mapToLong(c -> list(c).size()).sum() + 1);
		comment.put("created_on", OffsetDateTime.now(ZoneOffset.UTC).toString());
		comment.put("user", Map.of("display_name", user, "nickname", user));
		comment.put("content", Map.of("raw", map(request.get("content")).get("raw")));
		for (String field : List.of("inline", "parent")) {
			if (request.get(field) != null) {
				comment.put(field, request.get(field));
			}
		}
		list(all.computeIfAbsent(key, k -> new ArrayList<>())).add(comment);
		save();
		return comment;
	}

	private static Map<String, Object> repository(String workspace, String slug, File dir) {
		return Map.of("slug", slug, "name", slug, "full_name", workspace + "/" + slug, "workspace", Map.of("slug", workspace),
				"links", Map.of("html", Map.of("href", "file://" + dir.getAbsolutePath())));
	}

	private static File repositoryDir(String workspace, String slug) {
		for (File dir : List.of(data.resolve(workspace).resolve(slug).toFile(), data.resolve(workspace).resolve(slug + ".git").toFile())) {
			if (!workspace.startsWith(".") && !slug.startsWith(".") && (new File(dir, "HEAD").isFile() || new File(dir, ".git").exists())) {
				return dir;
			}
		}
		return null;
	}

	private static List<File> listDirs(File dir) {
		File[] files = dir.listFiles(f -> f.isDirectory() && !f.getName().startsWith("."));
		return files != null ? List.of(files) : List.of();
	}

	private static String git(File dir, String... args) throws IOException {
		List<String> command = new ArrayList<>(List.of("git", "-C", dir.getPath()));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		try {
			return process.waitFor() == 0 ? out : null;
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	private static Map<String, String> query(String text) {
		Map<String, String> values = new LinkedHashMap<>();
		for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
			String[] kv = pair.split("=", 2);
			values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return values;
	}

	private static void save() throws IOException {
		Files.writeString(stateFile, Json.write(state));
	}

	private static void answer(HttpExchange exchange, int status, Object json) throws IOException {
		byte[] bytes = Json.write(json).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object value) {
		return (Map<String, Object>) value;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object value) {
		return (List<Object>) value;
	}

	private static final class Json {
		private final String text;
		private int at;

		private Json(String text) {
			this.text = text;
		}

		static Object parse(String text) {
			return text.isBlank() ? null : new Json(text).value();
		}

		static String write(Object value) {
			if (value instanceof Map) {
				StringJoiner joiner = new StringJoiner(",", "{", "}");
				((Map<?, ?>) value).forEach((k, v) -> joiner.add(write(String.valueOf(k)) + ":" + write(v)));
				return joiner.toString();
			}
			if (value instanceof List) {
				StringJoiner joiner = new StringJoiner(",", "[", "]");
				((List<?>) value).forEach(v -> joiner.add(write(v)));
				return joiner.toString();
			}
			if (!(value instanceof String)) {
				return String.valueOf(value);
			}
			StringBuilder out = new StringBuilder("\"");
			for (char c : ((String) value).toCharArray()) {
				out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return out.append('"').toString();
		}

		private Object value() {
			skip();
			char c = text.charAt(at++);
			if (c == '{' || c == '[') {
				Map<String, Object> map = new LinkedHashMap<>();
				List<Object> list = new ArrayList<>();
				skip();
				if (text.charAt(at) == (c == '{' ? '}' : ']')) {
					at++;
				} else {
					do {
						if (c == '{') {
							String key = (String) value();
							skip();
							at++;
							map.put(key, value());
						} else {
							list.add(value());
						}
						skip();
					} while (text.charAt(at++) == ',');
				}
				return c == '{' ? map : list;
			}
			if (c == '"') {
				StringBuilder out = new StringBuilder();
				while ((c = text.charAt(at++)) != '"') {
					if (c == '\\') {
						c = text.charAt(at++);
						if (c == 'u') {
							c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
							at += 4;
						} else {
							c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
						}
					}
					out.append(c);
				}
				return out.toString();
			}
			int start = at - 1;
			while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) {
				at++;
			}
			String word = text.substring(start, at);
			return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word)
					: word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
		}

		private void skip() {
			while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
				at++;
			}
		}
	}
}
