// A stand-in for a Jira server's REST API (server info, projects' versions, issues, transitions), for running the program and its tests
// on a machine without one. After javac -d target/stubs stubs/*.java, start: java -cp target/stubs JiraStub <port> <data directory>, then point
// the repository's bugtraq.url at it (http://localhost:<port>/browse/PRJ-%BUGID%).
// Data: users.properties (user=password), jira.properties (server, issues, transitions; a transition rewrites the file).

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers Jira REST paths from jira.properties, which it rereads for each authorized request under
 * one lock after checking Basic credentials against users.properties. A transition POST rewrites
 * the issue's status and, if the body has a fixVersions list, its fix versions, replacing lines of
 * that file in place.
 */
public class JiraStub {
	private static final Pattern PROJECT = Pattern.compile("/rest/api/2/project/([A-Z][A-Z0-9_]*)");
	private static final Pattern ISSUE = Pattern.compile("/rest/api/2/issue/([A-Z][A-Z0-9_]*-[0-9]+)(/transitions)?");
	private static final Pattern TRANSITION_ID = Pattern.compile("\"transition\"\\s*:\\s*\\{[^}]*\"id\"\\s*:\\s*\"?([0-9]+)");
	private static final Pattern FIX_VERSIONS = Pattern.compile("\"fixVersions\"\\s*:\\s*\\[([^\\]]*)]");
	private static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	private final Path data;
	private final Path file;

	private JiraStub(Path data) {
		this.data = data;
		this.file = data.resolve("jira.properties");
	}

	public static void main(String[] args) throws IOException {
		final HttpServer server = StubSupport.serve(args[0], "/rest/api/2/", new JiraStub(Path.of(args[1]).toAbsolutePath())::handle);
		System.out.println("Jira stand-in on http://localhost:" + server.getAddress().getPort() + "/");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			if (!StubSupport.authorized(exchange.getRequestHeaders().getFirst("Authorization"), data.resolve("users.properties"))) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Jira\"");
				StubSupport.sendJson(exchange, 401, "{\"errorMessages\":[\"You are not authenticated.\"]}");
				return;
			}
			final String method = exchange.getRequestMethod();
			final String path = exchange.getRequestURI().getPath();
			final Properties jira = StubSupport.load(file);
			if (path.equals("/rest/api/2/serverInfo") && method.equals("GET")) {
				final String version = jira.getProperty("server.version", "");
				StubSupport.sendJson(exchange, 200, "{\"baseUrl\":" + StubSupport.quote("http://localhost:" + exchange.getLocalAddress().getPort())
						+ ",\"version\":" + StubSupport.quote(version)
						+ ",\"versionNumbers\":[" + String.join(",", Arrays.stream(version.split("\\.")).filter(part -> part.matches("[0-9]+")).toArray(String[]::new)) + "]"
						+ ",\"serverTitle\":" + StubSupport.quote(jira.getProperty("server.title", "")) + "}");
				return;
			}
			final Matcher project = PROJECT.matcher(path);
			if (project.matches() && method.equals("GET")) {
				final List<String> versions = new ArrayList<>();
				for (String name : list(jira.getProperty("project." + project.group(1) + ".versions"))) {
					// Version ids here are only positions in the property's list (1, 2, ...), so
					// they shift when the list is reordered; Jira gives each version its own fixed
					// id.
					versions.add("{\"id\":" + StubSupport.quote(String.valueOf(versions.size() + 1)) + ",\"name\":" + StubSupport.quote(name) + "}");
				}
				StubSupport.sendJson(exchange, 200, "{\"key\":" + StubSupport.quote(project.group(1)) + ",\"versions\":[" + String.join(",", versions) + "]}");
				return;
			}
			final Matcher issue = ISSUE.matcher(path);
			if (!issue.matches()) {
				StubSupport.sendJson(exchange, 404, "{\"errorMessages\":[\"Not found.\"]}");
				return;
			}
			final String key = issue.group(1);
			final String status = jira.getProperty("issue." + key + ".status");
			if (status == null) {
				StubSupport.sendJson(exchange, 404, "{\"errorMessages\":[\"Issue does not exist or you do not have permission to see it.\"]}");
				return;
			}
			if (issue.group(2) == null && method.equals("GET")) {
				final List<String> versions = new ArrayList<>();
				for (String name : list(jira.getProperty("issue." + key + ".fixVersions"))) {
					versions.add("{\"name\":" + StubSupport.quote(name) + "}");
				}
				// The issue answer has no numeric id, and its fields are only summary, status and
				// fixVersions, while Jira's issue answer carries the id and many more fields.
				StubSupport.sendJson(exchange, 200, "{\"key\":" + StubSupport.quote(key) + ",\"self\":" + StubSupport.quote("http://localhost:" + exchange.getLocalAddress().getPort() + path)
						+ ",\"fields\":{\"summary\":" + StubSupport.quote(jira.getProperty("issue." + key + ".summary", ""))
						+ ",\"status\":{\"name\":" + StubSupport.quote(status) + "},\"fixVersions\":[" + String.join(",", versions) + "]}}");
				return;
			}
			if (issue.group(2) != null && method.equals("GET")) {
				final List<String> transitions = new ArrayList<>();
				for (String id : available(jira, status)) {
					transitions.add("{\"id\":" + StubSupport.quote(id) + ",\"name\":" + StubSupport.quote(jira.getProperty("transition." + id + ".name", ""))
							+ ",\"to\":{\"name\":" + StubSupport.quote(jira.getProperty("transition." + id + ".to", "")) + "}}");
				}
				StubSupport.sendJson(exchange, 200, "{\"transitions\":[" + String.join(",", transitions) + "]}");
				return;
			}
			if (issue.group(2) != null && method.equals("POST")) {
				final String body = StubSupport.body(exchange);
				// Only the transition id and a fixVersions list are read from the body, by pattern
				// wherever they appear; other fields and update operations that Jira would apply
				// are ignored.
				final Matcher id = TRANSITION_ID.matcher(body);
				if (!id.find() || !available(jira, status).contains(id.group(1))) {
					StubSupport.sendJson(exchange, 400, "{\"errorMessages\":[\"It seems that you have tried to perform a workflow operation that is not valid.\"]}");
					return;
				}
				final List<String> lines = new ArrayList<>(Files.readAllLines(file, StandardCharsets.UTF_8));
				set(lines, "issue." + key + ".status", jira.getProperty("transition." + id.group(1) + ".to"));
				final Matcher fixVersions = FIX_VERSIONS.matcher(body);
				if (fixVersions.find()) {
					final List<String> names = new ArrayList<>();
					final Matcher name = NAME.matcher(fixVersions.group(1));
					while (name.find()) {
						names.add(name.group(1).replace("\\\"", "\"").replace("\\\\", "\\"));
					}
					set(lines, "issue." + key + ".fixVersions", String.join(",", names));
				}
				Files.write(file, lines, StandardCharsets.UTF_8);
				StubSupport.sendJson(exchange, 204, "");
				return;
			}
			StubSupport.sendJson(exchange, 405, "");
		}
	}

	/**
	 * The ids of the transitions whose "from" statuses hold the status.
	 */
	private static List<String> available(Properties jira, String status) {
		final TreeSet<String> ids = new TreeSet<>();
		for (String name : jira.stringPropertyNames()) {
			if (name.startsWith("transition.") && name.endsWith(".from") && list(jira.getProperty(name)).contains(status)) {
				ids.add(name.substring("transition.".length(), name.length() - ".from".length()));
			}
		}
		return new ArrayList<>(ids);
	}

	private static void set(List<String> lines, String key, String value) {
		final String line = key + "=" + value.replace("\\", "\\\\");
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).trim().startsWith(key + "=")) {
				lines.set(i, line);
				return;
			}
		}
		lines.add(line);
	}

	private static List<String> list(String value) {
		final List<String> items = new ArrayList<>();
		if (value != null) {
			Arrays.stream(value.split(",")).map(String::trim).filter(item -> !item.isEmpty()).forEach(items::add);
		}
		return items;
	}

}
