// A stand-in for GitHub's servers (web OAuth, REST API, git over HTTP), for running the program and its tests on a
// machine without them. Start: java stubs/GitHubStub.java <port> <data directory>
// Its repositories are the git repositories <owner>/<name> (bare <name>.git, or with a work tree) under the data
// directory; it keeps the tokens it issues, its account's password and the commits' statuses in <data directory>/.stub.
// The program's settings: -Dgithub.url=http://localhost:<port> -Dgithub.apiUrl=http://localhost:<port>/api/v3

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class GitHubStub {
	private static final Pattern GIT = Pattern.compile("/([^/]+/[^/]+)\\.git(/info/refs|/git-upload-pack|/git-receive-pack)");
	private static final Pattern STATUS = Pattern.compile("/api/v3/repos/([^/]+/[^/]+)/commits/([^/]+)/status");
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, String> CODES = new ConcurrentHashMap<>();
	private static final String ACCOUNT = System.getProperty("user.name");
	private static Path data;
	private static Path state;

	public static void main(String[] args) throws IOException {
		data = Paths.get(args[1]).toAbsolutePath();
		state = data.resolve(".stub");
		Files.createDirectories(state.resolve("statuses"));
		if (!Files.exists(state.resolve("tokens"))) {
			issueToken();
		}
		if (!Files.exists(state.resolve("password"))) {
			Files.writeString(state.resolve("password"), randomHex(8));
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
		System.out.println("GitHub stand-in on http://localhost:" + args[0] + " for " + data + "; account " + ACCOUNT + ", password "
				+ Files.readString(state.resolve("password")) + ", personal token " + Files.readAllLines(state.resolve("tokens")).get(0));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		String token = token(exchange);
		if (token != null && !Files.readAllLines(state.resolve("tokens")).contains(token)) {
			reply(exchange, 401, "{\"message\":\"Bad credentials\"}");
			return;
		}
		Matcher git = GIT.matcher(path);
		Matcher status = STATUS.matcher(path);
		if (method.equals("GET") && path.equals("/login/oauth/authorize") && query.containsKey("client_id")) {
			String code = randomHex(10);
			CODES.put(code, query.get("client_id"));
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			reply(exchange, 200, "<html><body><p>Authorized for " + ACCOUNT + " (scope " + query.get("scope") + ").</p><p>Code: <b>" + code + "</b></p></body></html>");
		} else if (method.equals("POST") && path.equals("/login/oauth/access_token")) {
			Map<String, String> values = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String code = values.get("code");
			if (code == null || !Objects.equals(values.get("client_id"), CODES.remove(code))) {
				reply(exchange, 200, "{\"error\":\"bad_verification_code\",\"error_description\":\"The code passed is incorrect or expired.\"}");
				return;
			}
			reply(exchange, 200, "{\"access_token\":\"" + issueToken() + "\",\"token_type\":\"bearer\",\"scope\":\"repo\"}");
		} else if (method.equals("POST") && path.equals("/api/v3/authorizations")) {
			String expected = "Basic " + Base64.getEncoder().encodeToString((ACCOUNT + ":" + Files.readString(state.resolve("password"))).getBytes(StandardCharsets.UTF_8));
			if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				reply(exchange, 401, "{\"message\":\"Bad credentials\"}");
				return;
			}
			reply(exchange, 201, "{\"token\":\"" + issueToken() + "\"}");
		} else if (method.equals("GET") && path.equals("/api/v3/user/repos")) {
			if (token == null) {
				reply(exchange, 401, "{\"message\":\"Requires authentication\"}");
				return;
			}
			listRepositories(exchange, query);
		} else if (method.equals("GET") && status.matches()) {
			combinedStatus(exchange, status.group(1), status.group(2));
		} else if (git.matches() && repository(git.group(1)) != null) {
			gitHttpBackend(exchange, repository(git.group(1)) + git.group(2), token != null ? ACCOUNT : null);
		} else {
			reply(exchange, 404, "{\"message\":\"Not Found\"}");
		}
	}

	private static void listRepositories(HttpExchange exchange, Map<String, String> query) throws IOException {
		List<String> all = new ArrayList<>();
		try (Stream<Path> owners = Files.list(data)) {
			for (Path owner : (Iterable<Path>) owners.sorted()::iterator) {
				if (Files.isDirectory(owner) && !owner.getFileName().toString().startsWith(".")) {
					try (Stream<Path> names = Files.list(owner)) {
						names.map(name -> owner.getFileName() + "/" + name.getFileName().toString().replaceAll("\\.git$", ""))
								.filter(name -> repository(name) != null).sorted().forEach(all::add);
					}
				}
			}
		}
		int perPage = Integer.parseInt(query.getOrDefault("per_page", "30"));
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		StringJoiner json = new StringJoiner(",", "[", "]");
		for (String name : all.subList(Math.min(all.size(), (page - 1) * perPage), Math.min(all.size(), page * perPage))) {
			json.add("{\"name\":" + quote(name.substring(name.indexOf('/') + 1)) + ",\"owner\":{\"login\":" + quote(name.substring(0, name.indexOf('/')))
					+ "},\"clone_url\":" + quote(base + "/" + name + ".git") + "}");
		}
		if (page * perPage < all.size()) {
			exchange.getResponseHeaders().set("Link", "<" + base + "/api/v3/user/repos?per_page=" + perPage + "&page=" + (page + 1) + ">; rel=\"next\"");
		}
		reply(exchange, 200, json.toString());
	}

	/**
	 * The statuses of a commit are the lines "context=state" of the file .stub/statuses/owner/name/sha.
	 */
	private static void combinedStatus(HttpExchange exchange, String name, String sha) throws IOException {
		String repository = repository(name);
		if (repository == null || !sha.matches("[0-9a-f]{40}") || run(data.resolve(repository), "git", "cat-file", "-e", sha + "^{commit}") != 0) {
			reply(exchange, 404, "{\"message\":\"Not Found\"}");
			return;
		}
		Properties statuses = new Properties();
		Path file = state.resolve("statuses").resolve(name).resolve(sha);
		if (Files.exists(file)) {
			try (Reader in = Files.newBufferedReader(file)) {
				statuses.load(in);
			}
		}
		String combined = statuses.isEmpty() || statuses.containsValue("pending") ? "pending"
				: statuses.containsValue("failure") || statuses.containsValue("error") ? "failure" : "success";
		StringJoiner list = new StringJoiner(",", "[", "]");
		for (String context : new TreeSet<>(statuses.stringPropertyNames())) {
			list.add("{\"context\":" + quote(context) + ",\"state\":" + quote(statuses.getProperty(context)) + "}");
		}
		reply(exchange, 200, "{\"sha\":\"" + sha + "\",\"state\":\"" + combined + "\",\"statuses\":" + list + "}");
	}

	/**
	 * The repository's directory relative to the data directory ("owner/name.git" or "owner/name"), null if there is none.
	 */
	private static String repository(String name) {
		if (name.startsWith(".") || name.contains("/.") || name.contains("..")) {
			return null;
		}
		if (Files.exists(data.resolve(name + ".git").resolve("HEAD"))) {
			return name + ".git";
		}
		return Files.exists(data.resolve(name).resolve(".git")) ? name : null;
	}

	/**
	 * Runs git http-backend, the CGI program of git's smart HTTP protocol, for the request.
	 */
	private static void gitHttpBackend(HttpExchange exchange, String pathInfo, String user) throws IOException {
		ProcessBuilder builder = new ProcessBuilder("git", "http-backend").redirectError(ProcessBuilder.Redirect.INHERIT);
		Map<String, String> env = builder.environment();
		env.put("GIT_PROJECT_ROOT", data.toString());
		env.put("GIT_HTTP_EXPORT_ALL", "1");
		env.put("PATH_INFO", "/" + pathInfo);
		env.put("REQUEST_METHOD", exchange.getRequestMethod());
		env.put("QUERY_STRING", Objects.toString(exchange.getRequestURI().getRawQuery(), ""));
		Map<String, String> headers = Map.of("Content-Type", "CONTENT_TYPE", "Content-Length", "CONTENT_LENGTH", "Content-Encoding", "HTTP_CONTENT_ENCODING", "Git-Protocol", "GIT_PROTOCOL");
		headers.forEach((header, variable) -> {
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
			String name = line.substring(0, line.indexOf(':'));
			String value = line.substring(line.indexOf(':') + 1).trim();
			if (name.equalsIgnoreCase("Status")) {
				status = Integer.parseInt(value.substring(0, 3));
			} else {
				exchange.getResponseHeaders().add(name, value);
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

	private static int run(Path directory, String... command) throws IOException {
		try {
			return new ProcessBuilder(command).directory(directory.toFile()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}

	/**
	 * The token of the Authorization header: "Bearer", "token", or "Basic" with the token as password.
	 */
	private static String token(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || exchange.getRequestURI().getPath().equals("/api/v3/authorizations")) {
			return null;
		}
		if (header.startsWith("Basic ")) {
			String credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
			return credentials.substring(credentials.indexOf(':') + 1);
		}
		return header.replaceFirst("^(Bearer|token) ", "");
	}

	private static synchronized String issueToken() throws IOException {
		String token = "ghs_" + randomHex(20);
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
