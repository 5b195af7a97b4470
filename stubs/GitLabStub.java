// A stand-in for GitLab's servers (OAuth, REST API v4 with merge requests and their discussions, git over HTTP), for
// running the program and its tests on a machine without them. Start: java stubs/GitLabStub.java <port> <data directory>
// Its projects are the git repositories under the data directory (group/name: bare name.git, or with a work tree); it
// keeps the tokens it issues, the merge requests and the notes in <data directory>/.stub.
// The program's setting: -Dgitlab.url=http://localhost:<port>; clone from http://localhost:<port>/<group>/<name>.git

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class GitLabStub {
	private static final Pattern GIT = Pattern.compile("/(.+)\\.git(/info/refs|/git-upload-pack|/git-receive-pack)");
	private static final Pattern API = Pattern.compile("/api/v4/projects/([^/]+)/(merge_requests|repository/commits/([0-9a-f]{40})/comments)"
			+ "(?:/(\\d+)(/discussions|/notes/(\\d+)|/discussions/([0-9a-f]+)/notes)?)?");
	private static final Pattern JSON_MEMBER = Pattern.compile("\"((?:\\\\.|[^\"\\\\])*)\"\\s*:\\s*(\"(?:\\\\.|[^\"\\\\])*\"|-?\\d+|true|false|null)");
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, String> CODES = new ConcurrentHashMap<>();
	private static final String ACCOUNT = System.getProperty("user.name");
	private static Path data;
	private static Path state;

	public static void main(String[] args) throws IOException {
		data = Paths.get(args[1]).toAbsolutePath();
		state = data.resolve(".stub");
		Files.createDirectories(state.resolve("projects"));
		if (!Files.exists(state.resolve("tokens"))) {
			issueToken();
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try (exchange) {
				handle(exchange);
			} catch (RuntimeException | IOException e) {
				e.printStackTrace();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("GitLab stand-in on http://localhost:" + args[0] + " for " + data + "; account " + ACCOUNT
				+ ", personal token " + Files.readAllLines(state.resolve("tokens")).get(0));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		String token = exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN");
		if (token == null && exchange.getRequestHeaders().containsKey("Authorization")) {
			token = exchange.getRequestHeaders().getFirst("Authorization").replaceFirst("^Bearer ", "");
		}
		boolean signedIn = token != null && Files.readAllLines(state.resolve("tokens")).contains(token);
		Matcher git = GIT.matcher(path);
		Matcher api = API.matcher(path);
		if (method.equals("GET") && path.equals("/oauth/authorize") && query.containsKey("client_id") && "code".equals(query.get("response_type"))) {
			String code = randomHex(16);
			CODES.put(code, query.get("client_id") + " " + query.get("redirect_uri"));
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			reply(exchange, 200, "<html><body><p>Authorized for " + ACCOUNT + " (scope " + query.get("scope") + ").</p><p>Code: <b>" + code + "</b></p></body></html>");
		} else if (method.equals("POST") && path.equals("/oauth/token")) {
			Map<String, String> values = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String code = values.get("code");
			if (!"authorization_code".equals(values.get("grant_type")) || code == null || !(values.get("client_id") + " " + values.get("redirect_uri")).equals(CODES.remove(code))) {
				reply(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"The provided authorization grant is invalid, expired or revoked.\"}");
				return;
			}
			reply(exchange, 200, "{\"access_token\":\"" + issueToken() + "\",\"token_type\":\"Bearer\",\"scope\":\"api\",\"created_at\":" + Instant.now().getEpochSecond() + "}");
		} else if (token != null && !signedIn || token == null && path.startsWith("/api/")) {
			reply(exchange, 401, "{\"message\":\"401 Unauthorized\"}");
		} else if (api.matches() && repository(URLDecoder.decode(api.group(1), StandardCharsets.UTF_8)) != null) {
			String name = URLDecoder.decode(api.group(1), StandardCharsets.UTF_8);
			Path project = state.resolve("projects").resolve(URLEncoder.encode(name, StandardCharsets.UTF_8));
			Files.createDirectories(project.resolve("notes"));
			Map<String, String> body = method.equals("GET") || method.equals("DELETE") ? Map.of() : json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			api(exchange, method, name, project, api, query, body);
		} else if (git.matches() && repository(git.group(1)) != null) {
			gitHttpBackend(exchange, repository(git.group(1)) + git.group(2), signedIn ? ACCOUNT : null);
		} else {
			reply(exchange, 404, "{\"message\":\"404 Not Found\"}");
		}
	}

	private static synchronized void api(HttpExchange exchange, String method, String name, Path project, Matcher api, Map<String, String> query, Map<String, String> body) throws IOException {
		String commit = api.group(3);
		String iid = api.group(4);
		String action = Objects.toString(api.group(5), "");
		Properties mergeRequest = iid != null ? load(project.resolve("mr-" + iid)) : null;
		Path repository = data.resolve(repository(name));
		String commits = mergeRequest == null || mergeRequest.isEmpty() ? null : git(repository, "rev-list",
				"refs/heads/" + mergeRequest.getProperty("target_branch") + "..refs/heads/" + mergeRequest.getProperty("source_branch"));
		if (mergeRequest != null && mergeRequest.isEmpty() || commit != null && (iid != null || git(repository, "cat-file", "-e", commit + "^{commit}") == null)) {
			reply(exchange, 404, "{\"message\":\"404 Not Found\"}");
		} else if (commit != null && method.equals("POST") && body.containsKey("note")) {
			Properties note = note(project, "commit", commit, body.get("note"), randomHex(20));
			if (body.containsKey("path") && body.containsKey("line")) {
				note.setProperty("path", body.get("path"));
				note.setProperty("line", body.get("line"));
				note.setProperty("line_type", body.getOrDefault("line_type", "new"));
			}
			store(project.resolve("notes").resolve(note.getProperty("id")), note);
			reply(exchange, 201, "{\"note\":" + quote(body.get("note")) + ",\"author\":" + author(note) + ",\"created_at\":" + quote(note.getProperty("created_at")) + "}");
		} else if (iid == null && method.equals("GET")) {
			StringJoiner list = new StringJoiner(",", "[", "]");
			boolean opened = Set.of("all", "opened").contains(query.getOrDefault("state", "all"));
			for (int next = 1; opened && Files.exists(project.resolve("mr-" + next)); next++) {
				list.add(mergeRequest(exchange, name, repository, load(project.resolve("mr-" + next)), next));
			}
			reply(exchange, 200, list.toString());
		} else if (iid == null && method.equals("POST") && body.containsKey("source_branch") && body.containsKey("target_branch") && body.containsKey("title")) {
			int next = 1;
			for (; Files.exists(project.resolve("mr-" + next)); next++) {
				Properties other = load(project.resolve("mr-" + next));
				if (other.getProperty("source_branch").equals(body.get("source_branch")) && other.getProperty("target_branch").equals(body.get("target_branch"))) {
					reply(exchange, 409, "{\"message\":[\"Another open merge request already exists for this source branch: !" + next + "\"]}");
					return;
				}
			}
			if (git(repository, "rev-parse", "--verify", "refs/heads/" + body.get("source_branch")) == null || git(repository, "rev-parse", "--verify", "refs/heads/" + body.get("target_branch")) == null) {
				reply(exchange, 422, "{\"message\":[\"Source or target branch does not exist\"]}");
				return;
			}
			Properties created = new Properties();
			created.putAll(Map.of("source_branch", body.get("source_branch"), "target_branch", body.get("target_branch"), "title", body.get("title"), "author", ACCOUNT));
			store(project.resolve("mr-" + next), created);
			reply(exchange, 201, mergeRequest(exchange, name, repository, created, next));
		} else if (action.equals("/discussions") && method.equals("GET")) {
			discussions(exchange, project, iid, commits);
		} else if (action.startsWith("/discussions") && method.equals("POST") && body.containsKey("body")) {
			String discussion = api.group(7) != null ? api.group(7) : randomHex(20);
			Optional<Properties> first = notes(project).stream().filter(note -> discussion.equals(note.getProperty("discussion")) && inMergeRequest(note, iid, commits)).findFirst();
			if (api.group(7) != null && first.isEmpty()) {
				reply(exchange, 404, "{\"message\":\"404 Discussion Not Found\"}");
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
			reply(exchange, 201, api.group(7) != null ? noteJson(note) : "{\"id\":" + quote(discussion) + ",\"notes\":[" + noteJson(note) + "]}");
		} else if (action.startsWith("/notes/") && (method.equals("PUT") && body.containsKey("body") || method.equals("DELETE"))) {
			Path file = project.resolve("notes").resolve(api.group(6));
			Properties note = load(file);
			if (note.isEmpty() || !inMergeRequest(note, iid, commits)) {
				reply(exchange, 404, "{\"message\":\"404 Note Not Found\"}");
			} else if (!ACCOUNT.equals(note.getProperty("author"))) {
				reply(exchange, 403, "{\"message\":\"403 Forbidden\"}");
			} else if (method.equals("DELETE")) {
				Files.delete(file);
				exchange.sendResponseHeaders(204, -1);
			} else {
				note.setProperty("body", body.get("body"));
				store(file, note);
				reply(exchange, 200, noteJson(note));
			}
		} else {
			reply(exchange, 400, "{\"message\":\"400 Bad request\"}");
		}
	}

	private static String mergeRequest(HttpExchange exchange, String name, Path repository, Properties mergeRequest, int iid) throws IOException {
		String source = "refs/heads/" + mergeRequest.getProperty("source_branch");
		String sha = git(repository, "rev-parse", "--verify", "-q", source);
		String conflicts = git(repository, "merge-tree", "--write-tree", "--no-messages", "refs/heads/" + mergeRequest.getProperty("target_branch"), source);
		return "{\"iid\":" + iid + ",\"state\":\"opened\",\"sha\":" + (sha != null ? quote(sha.trim()) : "null") + ",\"web_url\":"
				+ quote("http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + name + "/-/merge_requests/" + iid) + ",\"has_conflicts\":" + (conflicts == null) + "}";
	}

	/**
	 * The discussions of the merge request: its own, and those on the commits it brings (the commits' comments).
	 */
	private static void discussions(HttpExchange exchange, Path project, String iid, String commits) throws IOException {
		Map<String, StringJoiner> discussions = new LinkedHashMap<>();
		for (Properties note : notes(project)) {
			if (inMergeRequest(note, iid, commits)) {
				discussions.computeIfAbsent(note.getProperty("discussion"), id -> new StringJoiner(",", "{\"id\":" + quote(id) + ",\"notes\":[", "]}")).add(noteJson(note));
			}
		}
		reply(exchange, 200, "[" + String.join(",", discussions.values().stream().map(String::valueOf).toArray(String[]::new)) + "]");
	}

	private static boolean inMergeRequest(Properties note, String iid, String commits) {
		return iid.equals(note.getProperty("mr")) || commits != null && note.containsKey("commit") && commits.contains(note.getProperty("commit"));
	}

	private static Properties note(Path project, String key, String value, String body, String discussion) throws IOException {
		int id = notes(project).stream().mapToInt(note -> Integer.parseInt(note.getProperty("id"))).max().orElse(0) + 1;
		Properties note = new Properties();
		note.putAll(Map.of("id", String.valueOf(id), key, value, "body", body, "discussion", discussion, "author", ACCOUNT, "created_at", Instant.now().toString()));
		return note;
	}

	private static List<Properties> notes(Path project) throws IOException {
		List<Properties> notes = new ArrayList<>();
		try (Stream<Path> files = Files.list(project.resolve("notes"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				notes.add(load(file));
			}
		}
		notes.sort(Comparator.comparingInt(note -> Integer.parseInt(note.getProperty("id"))));
		return notes;
	}

	private static String noteJson(Properties note) {
		String position = "";
		if (note.containsKey("path")) {
			String side = note.getProperty("line_type").equals("old") ? "old" : "new";
			position = ",\"position\":{\"" + side + "_path\":" + quote(note.getProperty("path")) + ",\"" + side + "_line\":" + Integer.parseInt(note.getProperty("line"))
					+ ",\"head_sha\":" + quote(note.getProperty("commit")) + "}";
		}
		return "{\"id\":" + note.getProperty("id") + ",\"body\":" + quote(note.getProperty("body")) + ",\"author\":" + author(note) + ",\"created_at\":"
				+ quote(note.getProperty("created_at")) + ",\"system\":false" + position + "}";
	}

	private static String author(Properties note) {
		return "{\"username\":" + quote(note.getProperty("author")) + ",\"name\":" + quote(note.getProperty("author")) + "}";
	}

	private static Properties load(Path file) throws IOException {
		Properties properties = new Properties();
		if (Files.exists(file)) {
			try (Reader in = Files.newBufferedReader(file)) {
				properties.load(in);
			}
		}
		return properties;
	}

	private static void store(Path file, Properties properties) throws IOException {
		try (Writer out = Files.newBufferedWriter(file)) {
			properties.store(out, null);
		}
	}

	/**
	 * The members of a flat JSON object (strings, numbers, booleans); nested values are skipped.
	 */
	private static Map<String, String> json(String text) {
		Map<String, String> members = new HashMap<>();
		for (Matcher member = JSON_MEMBER.matcher(text); member.find(); ) {
			String value = member.group(2);
			members.put(unescape(member.group(1)), value.startsWith("\"") ? unescape(value.substring(1, value.length() - 1)) : value);
		}
		return members;
	}

	private static String unescape(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != '\\') {
				out.append(c);
				continue;
			}
			c = text.charAt(++i);
			if (c == 'u') {
				out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
				i += 4;
			} else {
				out.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
			}
		}
		return out.toString();
	}

	/**
	 * The project's directory relative to the data directory ("group/name.git" or "group/name"), null if there is none.
	 */
	private static String repository(String name) {
		if (!name.contains("/") || name.startsWith(".") || name.contains("/.") || name.contains("..")) {
			return null;
		}
		if (Files.exists(data.resolve(name + ".git").resolve("HEAD"))) {
			return name + ".git";
		}
		return Files.exists(data.resolve(name).resolve(".git")) ? name : null;
	}

	/**
	 * The output of git in the repository, null if it failed.
	 */
	private static String git(Path repository, String... arguments) throws IOException {
		List<String> command = new ArrayList<>(List.of("git", "-C", repository.toString()));
		command.addAll(List.of(arguments));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			return process.waitFor() == 0 ? output : null;
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}

	/**
	 * Runs git http-backend, the CGI program of git's smart HTTP protocol, for the request.
	 */
	private static void gitHttpBackend(HttpExchange exchange, String pathInfo, String user) throws IOException {
		ProcessBuilder builder = new ProcessBuilder("git", "http-backend").redirectError(ProcessBuilder.Redirect.INHERIT);
		Map<String, String> env = builder.environment();
		env.putAll(Map.of("GIT_PROJECT_ROOT", data.toString(), "GIT_HTTP_EXPORT_ALL", "1", "PATH_INFO", "/" + pathInfo, "REQUEST_METHOD", exchange.getRequestMethod(),
				"QUERY_STRING", Objects.toString(exchange.getRequestURI().getRawQuery(), "")));
		Map.of("Content-Type", "CONTENT_TYPE", "Content-Length", "CONTENT_LENGTH", "Content-Encoding", "HTTP_CONTENT_ENCODING", "Git-Protocol", "GIT_PROTOCOL").forEach((header, variable) -> {
			if (exchange.getRequestHeaders().containsKey(header)) {
				env.put(variable, exchange.getRequestHeaders().getFirst(header));
			}
		});
		if (user != null) {
			env.put("REMOTE_USER", user);
		}
		Process process = builder.start();
		new Thread(() -> {
			try (OutputStream in = process.getOutputStream()) {
				exchange.getRequestBody().transferTo(in);
			} catch (IOException ignored) {
			}
		}).start();
		InputStream out = process.getInputStream();
		int status = 200;
		for (String line = readLine(out); !line.isEmpty(); line = readLine(out)) {
			String value = line.substring(line.indexOf(':') + 1).trim();
			if (line.startsWith("Status:")) {
				status = Integer.parseInt(value.substring(0, 3));
			} else {
				exchange.getResponseHeaders().add(line.substring(0, line.indexOf(':')), value);
			}
		}
		exchange.sendResponseHeaders(status, 0);
		try (OutputStream body = exchange.getResponseBody()) {
			out.transferTo(body);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			line.write(c);
		}
		return line.toString(StandardCharsets.UTF_8).replaceAll("\r$", "");
	}

	private static synchronized String issueToken() throws IOException {
		String token = "glpat-" + randomHex(16);
		Files.writeString(state.resolve("tokens"), token + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return token;
	}

	private static String randomHex(int bytes) {
		byte[] value = new byte[bytes];
		RANDOM.nextBytes(value);
		return HexFormat.of().formatHex(value);
	}

	private static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<>();
		for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
			int equals = pair.indexOf('=');
			values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
					equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			json.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return json.append('"').toString();
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}
