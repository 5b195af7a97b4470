// A stand-in for the vendor's update server, for running the program and its tests on a machine without it.
// Start: java stubs/UpdateStub.java <port> <data directory>, then set updateCheck.url=http://localhost:<port>/norterex/autoupdate
// Data: update.properties (version, build and url of the latest release) that the update check is answered from.

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateStub {
	public static void main(String[] args) throws IOException {
		final Path file = Path.of(args[1]).toAbsolutePath().resolve("update.properties");
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/norterex/autoupdate", exchange -> answer(exchange, file));
		server.start();
		System.out.println("Update server stand-in on http://localhost:" + server.getAddress().getPort() + "/norterex/autoupdate");
	}

	/**
	 * With the asking program's build: whether a newer release is there; without: the latest build.
	 */
	private static void answer(HttpExchange exchange, Path file) throws IOException {
		try (exchange) {
			if (!exchange.getRequestMethod().equals("GET") || !exchange.getRequestURI().getPath().equals("/norterex/autoupdate")) {
				send(exchange, 404, "");
				return;
			}
			final Properties latest = new Properties();
			try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				latest.load(in);
			}
			final String release = latest.getProperty("version") + " (build " + latest.getProperty("build") + ")";
			final String url = latest.getProperty("url");
			final String download = url != null ? "\nDownload: " + url : "";
			final Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			final String build = query.get("build");
			if (build == null) {
				send(exchange, 200, "The latest build is " + release + "." + download + "\n");
			} else if (build.matches("[0-9]+") && Long.parseLong(build) < Long.parseLong(latest.getProperty("build"))) {
				send(exchange, 200, "Version " + release + " is available." + download + "\n");
			} else {
				send(exchange, 200, "Version " + query.getOrDefault("version", "") + " (build " + build + ") is up to date.\n");
			}
		}
	}

	private static Map<String, String> query(String raw) {
		final Map<String, String> params = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				final int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
