// A stand-in for the Assembla and Beanstalk XML APIs, for running the program and its tests on a machine without them.
// After javac -d target/stubs stubs/*.java, start: java -cp target/stubs XmlApiStub <port> <data directory>, then set
// hosting.xmlApi.baseUrl=http://localhost:<port>/
// Data: users.properties (user=password), git repositories under assembla/ (one space each) and beanstalk/<domain>/.

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves Assembla's space list and a Beanstalk domain's repository list as XML built from the git
 * repositories under the data directory, checking Basic credentials only once the path matches.
 * Each clone URL is the repository's local file URI, not a hosted https or ssh address like the
 * services give.
 */
public class XmlApiStub {
	private static final Pattern BEANSTALK = Pattern.compile("/([A-Za-z0-9-]+)\\.beanstalkapp\\.com/api/repositories\\.xml");

	private final Path data;

	private XmlApiStub(Path data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		final HttpServer server = StubSupport.serve(args[0], "/", new XmlApiStub(Path.of(args[1]).toAbsolutePath())::handle);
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
			if (!StubSupport.authorized(exchange.getRequestHeaders().getFirst("Authorization"), data.resolve("users.properties"))) {
				send(exchange, 401, "");
				return;
			}
			if (assembla) {
				final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<spaces>\n");
				for (Path repo : StubSupport.repositories(data.resolve("assembla"))) {
					xml.append("<space><name>").append(escape(StubSupport.repositoryName(repo))).append("</name><spaces-tools><spaces-tool><url type=\"GitTool\">")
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
			for (Path repo : StubSupport.repositories(domainDir)) {
				xml.append("<repository><name>").append(escape(StubSupport.repositoryName(repo))).append("</name><vcs>git</vcs><repository-url>")
						.append(escape(cloneUrl(repo))).append("</repository-url></repository>\n");
			}
			send(exchange, 200, xml.append("</repositories>\n").toString());
		}
	}

	private static String cloneUrl(Path repo) {
		final String url = repo.toUri().toString();
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		StubSupport.send(exchange, status, "application/xml; charset=UTF-8", body);
	}
}
