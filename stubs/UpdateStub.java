// A stand-in for the vendor's update server, for running the program and its tests on a machine without it.
// After javac -d target/stubs stubs/*.java, start: java -cp target/stubs UpdateStub <port> <data directory>, then set
// updateCheck.url=http://localhost:<port>/norterex/autoupdate
// Data: update.properties (version, build and url of the latest release) that the update check is answered from.

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateStub {
	public static void main(String[] args) throws IOException {
		final Path file = Path.of(args[1]).toAbsolutePath().resolve("update.properties");
		final HttpServer server = StubSupport.serve(args[0], "/norterex/autoupdate", exchange -> answer(exchange, file));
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
			final Properties latest = StubSupport.load(file);
			final String release = latest.getProperty("version") + " (build " + latest.getProperty("build") + ")";
			final String url = latest.getProperty("url");
			final String download = url != null ? "\nDownload: " + url : "";
			final Map<String, String> query = StubSupport.form(exchange.getRequestURI().getRawQuery());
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

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		StubSupport.send(exchange, status, "text/plain; charset=UTF-8", body);
	}
}
