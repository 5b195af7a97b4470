// A stand-in for the Assembla and Beanstalk XML APIs, for running the program and its tests on a machine without them.
// Start: java stubs/XmlApiStub.java <port> <data directory>, then set hosting.xmlApi.baseUrl=http://localhost:<port>/
// Data: users.properties (user=password), git repositories under assembla/ (one space each) and beanstalk/<domain>/.

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class XmlApiStub {
	private static final Pattern BEANSTALK = Pattern.compile("/([A-Za-z0-9-]+)\\.beanstalkapp\\.com/api/repositories\\.xml");

	private final Path data;

	private XmlApiStub(Path data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		final XmlApiStub stub = new XmlApiStub(Path.of(args[1]).toAbsolutePath());
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", stub::handle);
		server.start();
		System.out.println("Assembla/Beanstalk XML API stand-in on http://localhost:" + server.getAddress().getPort() + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			final String path = exchange.getRequestURI().getPath();
			if (!exchange.getRequestMethod().equals("GET")) {
				send(exchange, 405, "");
				return;
			}
			final boolean assembla = path.equals("/www.assembla.com/spaces/my_spaces");
			final Matcher beanstalk = BEANSTALK.matcher(path);
			if (!assembla && !beanstalk.matches()) {
				send(exchange, 404, "");
				return;
			}
			if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
				send(exchange, 401, "");
				return;
			}
			if (assembla) {
				final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<spaces>\n");
				for (Path repo : gitRepositories(data.resolve("assembla"))) {
					xml.append("<space><name>").append(escape(name(repo))).append("</name><spaces-tools><spaces-tool><url type=\"GitTool\">")
							.append(escape(cloneUrl(repo))).append("</url></spaces-tool></spaces-tools></space>\n");
				}
				send(exchange, 200, xml.append("</spaces>\n").toString());
				return;
			}
			final Path domainDir = data.resolve("beanstalk").resolve(beanstalk.group(1));
			if (!Files.isDirectory(domainDir)) {
				send(exchange, 404, "");
				return;
			}
			final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<repositories>\n");
			for (Path repo : gitRepositories(domainDir)) {
				xml.append("<repository><name>").append(escape(name(repo))).append("</name><vcs>git</vcs><repository-url>")
						.append(escape(cloneUrl(repo))).append("</repository-url></repository>\n");
			}
			send(exchange, 200, xml.append("</repositories>\n").toString());
		}
	}

	private boolean authorized(String header) throws IOException {
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		final String pair;
		try {
			pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return false;
		}
		final int colon = pair.indexOf(':');
		if (colon < 0) {
			return false;
		}
		final Properties users = new Properties();
		try (Reader in = Files.newBufferedReader(data.resolve("users.properties"), StandardCharsets.UTF_8)) {
			users.load(in);
		}
		return pair.substring(colon + 1).equals(users.getProperty(pair.substring(0, colon)));
	}

	private static List<Path> gitRepositories(Path dir) throws IOException {
		final List<Path> repos = new ArrayList<>();
		if (!Files.isDirectory(dir)) {
			return repos;
		}
		try (Stream<Path> children = Files.list(dir)) {
			children.sorted().filter(child -> Files.isDirectory(child.resolve(".git"))
					|| Files.isRegularFile(child.resolve("HEAD")) && Files.isDirectory(child.resolve("objects"))).forEach(repos::add);
		}
		return repos;
	}

	private static String name(Path repo) {
		final String name = repo.getFileName().toString();
		return name.endsWith(".git") ? name.substring(0, name.length() - 4) : name;
	}

	private static String cloneUrl(Path repo) {
		final String url = repo.toUri().toString();
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
