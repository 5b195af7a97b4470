// A stand-in for Azure DevOps' servers (the organizations' REST API and the profile service), for running the
// program and its tests on a machine without them. Start it with: java stubs/AzureDevOpsStub.java <port> <data directory>
// and set azure.url=http://localhost:<port> ; azure.vsspsUrl=http://localhost:<port>.
// It issues personal access tokens only (printed at start, kept in <data directory>/azure-stub.json with the pull
// requests and threads); the OAuth token request is refused. Repositories are the git repositories
// <data directory>/<organization>/<project>/<repository>[.git], cloned by their file: URL.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

public class AzureDevOpsStub {
	private static Path data;
	private static Path stateFile;
	private static Map<String, Object> state;

	public static void main(String[] args) throws IOException {
		data = Path.of(args[1]).toAbsolutePath();
		stateFile = data.resolve("azure-stub.json");
		state = Files.exists(stateFile) ? map(Json.parse(Files.readString(stateFile))) : new LinkedHashMap<>();
		for (String key : List.of("tokens", "pullrequests", "threads")) {
			state.putIfAbsent(key, new LinkedHashMap<>());
		}
		if (map(state.get("tokens")).isEmpty()) {
			map(state.get("tokens")).put(UUID.randomUUID().toString().replace("-", ""), System.getProperty("user.name"));
			save();
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				answer(exchange, 400, Map.of("message", String.valueOf(e)));
			}
		});
		server.start();
		System.out.println("Azure DevOps stand-in at http://localhost:" + args[0] + " serving " + data);
		map(state.get("tokens")).forEach((token, user) -> System.out.println("personal access token of " + user + ": " + token));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
		String method = override != null ? override : exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (method.equals("POST") && path.equals("/oauth2/token")) {
			answer(exchange, 400, Map.of("Error", "invalid_client", "ErrorDescription", "This server issues personal access tokens only"));
			return;
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String credentials = auth != null && auth.startsWith("Basic ") ? new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8) : "";
		String user = (String) map(state.get("tokens")).get(credentials.substring(credentials.indexOf(':') + 1));
		if (user == null) {
			answer(exchange, 401, Map.of("message", "Unknown personal access token"));
			return;
		}
		List<String> p = Arrays.asList(path.substring(1).split("/"));
		int apis = p.indexOf("_apis");
		if (method.equals("GET") && path.equals("/_apis/profile/profiles/me")) {
			answer(exchange, 200, Map.of("id", UUID.nameUUIDFromBytes(user.getBytes(StandardCharsets.UTF_8)).toString(), "displayName", user,
					"emailAddress", user + "@localhost"));
		} else if (method.equals("GET") && path.equals("/_apis/accounts")) {
			List<Object> accounts = new ArrayList<>();
			for (File organization : listDirs(data.toFile())) {
				accounts.add(Map.of("AccountName", organization.getName()));
			}
			answer(exchange, 200, accounts);
		} else if ((apis == 1 || apis == 2) && p.size() >= apis + 3 && p.get(apis + 1).equals("git") && p.get(apis + 2).equals("repositories")) {
			String scope = String.join("/", p.subList(0, apis));
			List<String> rest = p.subList(apis + 3, p.size());
			if (rest.isEmpty() && method.equals("GET")) {
				List<Object> repositories = new ArrayList<>();
				for (File project : apis == 2 ? List.of(data.resolve(scope).toFile()) : listDirs(data.resolve(scope).toFile())) {
					for (File repository : listDirs(project)) {
						if (isRepository(repository)) {
							repositories.add(Map.of("name", repository.getName().replaceAll("\\.git$", ""), "project", Map.of("name", project.getName()),
									"remoteUrl", "file://" + repository.getAbsolutePath()));
						}
					}
				}
				answer(exchange, 200, Map.of("count", repositories.size(), "value", repositories));
			} else if (apis == 2 && rest.size() >= 2 && rest.get(1).equals("pullrequests") && repositoryDir(scope, rest.get(0)) != null) {
				pullRequestRequest(exchange, method, scope + "/" + rest.get(0), repositoryDir(scope, rest.get(0)), rest.subList(2, rest.size()), user, map(Json.parse(body)));
			} else {
				answer(exchange, 404, Map.of("message", "No such resource"));
			}
		} else {
			answer(exchange, 404, Map.of("message", "No such resource"));
		}
	}

	private static void pullRequestRequest(HttpExchange exchange, String method, String key, File dir, List<String> rest, String user, Map<String, Object> request)
			throws IOException {
		List<Object> pullRequests = list(map(state.get("pullrequests")).computeIfAbsent(key, k -> new ArrayList<>()));
		if (rest.isEmpty() && method.equals("POST")) {
			String source = (String) request.get("sourceRefName");
			String target = (String) request.get("targetRefName");
			String head = git(dir, "rev-parse", "--verify", source);
			if (head == null || git(dir, "rev-parse", "--verify", target) == null) {
				answer(exchange, 400, Map.of("message", "No such branch"));
				return;
			}
			Map<String, Object> pullRequest = new LinkedHashMap<>();
			pullRequest.put("pullRequestId", (long) pullRequests.size() + 1);
			pullRequest.put("title", request.get("title"));
			pullRequest.put("status", "active");
			pullRequest.put("sourceRefName", source);
			pullRequest.put("targetRefName", target);
			pullRequest.put("lastMergeSourceCommit", Map.of("commitId", head));
			pullRequest.put("createdBy", Map.of("displayName", user));
			pullRequests.add(pullRequest);
			save();
			answer(exchange, 201, pullRequest);
			return;
		}
		if (rest.isEmpty() || !rest.get(0).matches("\\d+") || Integer.parseInt(rest.get(0)) < 1 || Integer.parseInt(rest.get(0)) > pullRequests.size()) {
			answer(exchange, 404, Map.of("message", "No such pull request"));
			return;
		}
		Map<String, Object> pullRequest = map(pullRequests.get(Integer.parseInt(rest.get(0)) - 1));
		List<Object> threads = list(map(state.get("threads")).computeIfAbsent(key + "/" + rest.get(0), k -> new ArrayList<>()));
		Map<String, Object> thread = rest.size() >= 3 && rest.get(1).equals("threads") ? find(threads, rest.get(2)) : null;
		Map<String, Object> comment = thread != null && rest.size() == 5 && rest.get(3).equals("comments") ? find(list(thread.get("comments")), rest.get(4)) : null;
		if (rest.size() == 1 && method.equals("PUT")) {
			pullRequest.put("title", request.get("title"));
			answer(exchange, 200, pullRequest);
		} else if (rest.size() == 2 && rest.get(1).equals("threads") && method.equals("GET")) {
			answer(exchange, 200, Map.of("count", threads.size(), "value", threads));
		} else if (rest.size() == 2 && rest.get(1).equals("threads") && method.equals("POST")) {
			Map<String, Object> created = new LinkedHashMap<>();
			created.put("id", (long) threads.size() + 1);
			created.put("status", request.get("status"));
			created.put("publishedDate", OffsetDateTime.now(ZoneOffset.UTC).toString());
			if (request.get("threadContext") != null) {
				created.put("threadContext", request.get("threadContext"));
			}
			created.put("comments", new ArrayList<>());
			for (Object each : list(request.get("comments"))) {
				addComment(created, map(each), user);
			}
			threads.add(created);
			answer(exchange, 200, created);
		} else if (thread != null && rest.size() == 3 && method.equals("PATCH")) {
			thread.put("status", request.get("status"));
			answer(exchange, 200, thread);
		} else if (thread != null && rest.size() == 4 && rest.get(3).equals("comments") && method.equals("POST")) {
			answer(exchange, 200, addComment(thread, request, user));
		} else if (comment != null && method.equals("PATCH")) {
			comment.put("content", request.get("content"));
			comment.put("lastUpdatedDate", OffsetDateTime.now(ZoneOffset.UTC).toString());
			answer(exchange, 200, comment);
		} else if (comment != null && method.equals("DELETE")) {
			comment.put("isDeleted", true);
			answer(exchange, 200, Map.of());
		} else {
			answer(exchange, 404, Map.of("message", "No such resource"));
			return;
		}
		save();
	}

	private static Map<String, Object> addComment(Map<String, Object> thread, Map<String, Object> request, String user) {
		List<Object> comments = list(thread.get("comments"));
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
		return items.stream().map(AzureDevOpsStub::map).filter(item -> String.valueOf(item.get("id")).equals(id)).findFirst().orElse(null);
	}

	private static File repositoryDir(String project, String name) {
		for (File dir : List.of(data.resolve(project).resolve(name).toFile(), data.resolve(project).resolve(name + ".git").toFile())) {
			if (!name.startsWith(".") && isRepository(dir)) {
				return dir;
			}
		}
		return null;
	}

	private static boolean isRepository(File dir) {
		return new File(dir, "HEAD").isFile() || new File(dir, ".git").exists();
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
