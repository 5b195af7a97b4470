// What the stand-in servers in stubs/ share: the server, answers, JSON, forms, Basic authentication, tokens, git
// repositories and git over HTTP. Compiled with the stubs: javac -d target/stubs stubs/*.java.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

final class StubSupport {
	private static final String JSON = "application/json; charset=utf-8";
	/**
	 * The account the stand-ins sign in: this machine's user.
	 */
	static final String ACCOUNT = System.getProperty("user.name");
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, String> CODES = new ConcurrentHashMap<>();

	private StubSupport() {
	}

	static HttpServer server(String port) throws IOException {
		return HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(port)), 0);
	}

	/**
	 * Starts serving the context on many threads; an exchange ends when the handler returns, a failure is printed.
	 */
	static HttpServer serve(String port, String context, HttpHandler handler) throws IOException {
		HttpServer server = server(port);
		server.createContext(context, exchange -> {
			try (exchange) {
				handler.handle(exchange);
			} catch (RuntimeException | IOException e) {
				e.printStackTrace();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	/**
	 * The object of the JSON file (none if there is no file), with an empty object under each of the keys it lacks.
	 */
	static Map<String, Object> loadJson(Path file, String... keys) throws IOException {
		Map<String, Object> object = Files.exists(file) ? map(parseJson(Files.readString(file))) : new LinkedHashMap<>();
		for (String key : keys) {
			object.putIfAbsent(key, new LinkedHashMap<>());
		}
		return object;
	}

	static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Sends the answer and ends the exchange; an empty body goes without Content-Type and length.
	 */
	static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		if (bytes.length > 0) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
		send(exchange, status, JSON, json);
	}

	/**
	 * Sends the value (maps, lists, strings, numbers, booleans, null) as JSON.
	 */
	static void answer(HttpExchange exchange, int status, Object value) throws IOException {
		sendJson(exchange, status, writeJson(value));
	}

	static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<>();
		for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
			int equals = pair.indexOf('=');
			values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
					equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	/**
	 * The "user:password" of a Basic Authorization header, null if there is none or it is not Base64.
	 */
	static String basicCredentials(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		try {
			return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Whether the Basic Authorization header names a user of the file (user=password lines) with that user's password.
	 */
	static boolean authorized(String header, Path users) throws IOException {
		String credentials = basicCredentials(header);
		int colon = credentials != null ? credentials.indexOf(':') : -1;
		return colon >= 0 && credentials.substring(colon + 1).equals(load(users).getProperty(credentials.substring(0, colon)));
	}

	/**
	 * The properties of the file, none if there is no file.
	 */
	static Properties load(Path file) throws IOException {
		Properties properties = new Properties();
		if (Files.exists(file)) {
			try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				properties.load(in);
			}
		}
		return properties;
	}

	static String randomHex(int bytes) {
		byte[] value = new byte[bytes];
		RANDOM.nextBytes(value);
		return HexFormat.of().formatHex(value);
	}

	/**
	 * Answers an OAuth authorization request with a page showing a new code for the client (what the token request names).
	 */
	static void authorize(HttpExchange exchange, String client, String scope, int codeBytes) throws IOException {
		String code = randomHex(codeBytes);
		CODES.put(code, client);
		send(exchange, 200, "text/html; charset=utf-8", "<html><body><p>Authorized for " + ACCOUNT + " (scope " + scope + ").</p><p>Code: <b>" + code + "</b></p></body></html>");
	}

	/**
	 * Whether the code was issued to the client; a code serves once.
	 */
	static boolean redeem(String code, String client) {
		String issuedTo = code != null ? CODES.remove(code) : null;
		return issuedTo != null && issuedTo.equals(client);
	}

	/**
	 * The state directory data/.stub of a stand-in that keeps its tokens in the file .stub/tokens, made with the
	 * subdirectory; a first token is issued if there is none.
	 */
	static Path stateDirectory(Path data, String subdirectory, String tokenPrefix, int tokenBytes) throws IOException {
		Path state = Files.createDirectories(data.resolve(".stub").resolve(subdirectory)).getParent();
		if (!Files.exists(state.resolve("tokens"))) {
			issueToken(state, tokenPrefix, tokenBytes);
		}
		return state;
	}

	/**
	 * A new token (the prefix and random hex digits), added to the tokens of the state directory.
	 */
	static synchronized String issueToken(Path state, String prefix, int bytes) throws IOException {
		String token = prefix + randomHex(bytes);
		Files.writeString(state.resolve("tokens"), token + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return token;
	}

	static List<String> tokens(Path state) throws IOException {
		return Files.readAllLines(state.resolve("tokens"));
	}

	/**
	 * The not hidden subdirectories of the directory, sorted; none if it is no directory.
	 */
	static List<Path> directories(Path directory) throws IOException {
		if (!Files.isDirectory(directory)) {
			return List.of();
		}
		try (Stream<Path> children = Files.list(directory)) {
			return children.filter(child -> Files.isDirectory(child) && !child.getFileName().toString().startsWith(".")).sorted().toList();
		}
	}

	/**
	 * The git repositories (bare, or with a work tree) among the directory's subdirectories.
	 */
	static List<Path> repositories(Path directory) throws IOException {
		return directories(directory).stream().filter(StubSupport::isRepository).toList();
	}

	/**
	 * The git repository name.git or name below the directory, null if there is none; no part of the name ("owner/name")
	 * may be hidden.
	 */
	static Path repository(Path directory, String name) {
		if (name.startsWith(".") || name.startsWith("/") || name.contains("/.")) {
			return null;
		}
		for (Path candidate : List.of(directory.resolve(name + ".git"), directory.resolve(name))) {
			if (isRepository(candidate)) {
				return candidate;
			}
		}
		return null;
	}

	static String repositoryName(Path repository) {
		return repository.getFileName().toString().replaceAll("\\.git$", "");
	}

	private static boolean isRepository(Path directory) {
		return Files.isRegularFile(directory.resolve("HEAD")) || Files.exists(directory.resolve(".git"));
	}

	/**
	 * The trimmed output of git in the repository, null if it failed.
	 */
	static String git(Path repository, String... arguments) throws IOException {
		List<String> command = new ArrayList<>(List.of("git", "-C", repository.toString()));
		command.addAll(List.of(arguments));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		try {
			return process.waitFor() == 0 ? output : null;
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}

	/**
	 * Runs git http-backend, the CGI program of git's smart HTTP protocol, for the request to the service ("/info/refs",
	 * "/git-upload-pack", "/git-receive-pack") of the repository below the root; user is the signed-in user or null.
	 */
	static void gitHttpBackend(HttpExchange exchange, Path root, Path repository, String service, String user) throws IOException {
		ProcessBuilder builder = new ProcessBuilder("git", "http-backend").redirectError(ProcessBuilder.Redirect.INHERIT);
		Map<String, String> env = builder.environment();
		env.putAll(Map.of("GIT_PROJECT_ROOT", root.toString(), "GIT_HTTP_EXPORT_ALL", "1", "PATH_INFO", "/" + root.relativize(repository) + service,
				"REQUEST_METHOD", exchange.getRequestMethod(), "QUERY_STRING", Objects.toString(exchange.getRequestURI().getRawQuery(), "")));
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

	static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			json.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return json.append('"').toString();
	}

	static String writeJson(Object value) {
		if (value instanceof Map) {
			StringJoiner joiner = new StringJoiner(",", "{", "}");
			((Map<?, ?>) value).forEach((k, v) -> joiner.add(quote(String.valueOf(k)) + ":" + writeJson(v)));
			return joiner.toString();
		}
		if (value instanceof List) {
			StringJoiner joiner = new StringJoiner(",", "[", "]");
			((List<?>) value).forEach(v -> joiner.add(writeJson(v)));
			return joiner.toString();
		}
		return value instanceof String ? quote((String) value) : String.valueOf(value);
	}

	/**
	 * The JSON text as maps (LinkedHashMap), lists (ArrayList), strings, longs, doubles, booleans and nulls; null if it is blank.
	 */
	static Object parseJson(String text) {
		return text.isBlank() ? null : new JsonParser(text).value();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object value) {
		return (Map<String, Object>) value;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object value) {
		return (List<Object>) value;
	}

	private static final class JsonParser {
		private final String text;
		private int at;

		private JsonParser(String text) {
			this.text = text;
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
