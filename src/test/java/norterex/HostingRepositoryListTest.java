/*
 * Starts a local HTTP server that mimics two XML repository-listing APIs and points the services
 * at it through the hosting.xmlApi.baseUrl system property. It checks which repositories each
 * service lists and how each reports bad credentials and an unparsable reply. The server answers
 * 200 only when the Authorization header equals AUTH, and 401 otherwise. Each test gets a fresh
 * server that is started before it and stopped after it, with the property cleared at the same
 * time.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostingRepositoryListTest {
	/**
	 * Basic-scheme header value built from the test user and its correct password; a request made
	 * with the stored password "wrong" never matches it.
	 */
	private static final String AUTH = "Basic " + Base64.getEncoder().encodeToString("joe:secret".getBytes(StandardCharsets.UTF_8));

	private HttpServer server;
	/**
	 * Every request path is recorded in arrival order, so a test can check that the service made
	 * exactly the calls it expected.
	 */
	private final List<String> requested = new ArrayList<>();

	@TempDir
	Path home;

	@BeforeEach
	void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back from the server address once
		// it is bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requested.add(path);
			String body;
			// Because the base URL ends in "/", the paths a service requests start with the
			// service's host name.
			if (path.equals("/www.assembla.com/spaces/my_spaces")) {
				body = "<spaces><space><name>tools</name><spaces-tools>"
						+ "<spaces-tool><url type=\"GitTool\">git@git.assembla.com:tools.git</url></spaces-tool>"
						+ "<spaces-tool><url type=\"WikiTool\">https://wiki</url></spaces-tool>"
						+ "<spaces-tool><url type=\"SubversionTool\">https://subversion.assembla.com/svn/tools</url></spaces-tool>"
						+ "</spaces-tools></space></spaces>";
			} else if (path.equals("/acme.beanstalkapp.com/api/repositories.xml")) {
				body = "<repositories>"
						+ "<repository><name>web</name><vcs>git</vcs><repository-url>git@acme.beanstalkapp.com:/acme/web.git</repository-url></repository>"
						+ "<repository><name>old</name><vcs>mercurial</vcs><repository-url>acme.beanstalkapp.com/old</repository-url></repository>"
						+ "<repository><name>other</name><vcs>cvs</vcs><repository-url>cvs://x</repository-url></repository>"
						+ "</repositories>";
			} else {
				// Any other path, such as the one for the domain "nobody", gets a body that is not
				// well-formed XML.
				body = "<broken>";
			}
			// The status is chosen after the body, so a 401 reply still carries the body chosen
			// for its path.
			int status = AUTH.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 200 : 401;
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// The property is set after start, so it holds the real port; the services read their base
		// URL from it.
		System.setProperty("hosting.xmlApi.baseUrl", "http://localhost:" + server.getAddress().getPort() + "/");
	}

	@AfterEach
	void stopServer() {
		// Clearing the property keeps later tests from sending requests to a server that has been
		// stopped.
		System.clearProperty("hosting.xmlApi.baseUrl");
		server.stop(0);
	}

	private ServiceSettings settings(String domain, String password) {
		// The password is kept in a credential store under the per-test temporary directory, and
		// the settings reach it through this runner.
		TaskRunner credentials = new TaskRunner(new CredentialStore(home.resolve("credentials")), "test");
		credentials.setPassword(password);
		return new ServiceSettings("joe", domain, credentials);
	}

	/**
	 * Raw List, with each element cast to RemoteRepository and formatted as "name url" for easy
	 * comparison.
	 */
	private static List<String> describe(List repositories) {
		List<String> result = new ArrayList<>();
		for (Object repository : repositories) {
			result.add(((RemoteRepository) repository).getName() + " " + ((RemoteRepository) repository).getUrl());
		}
		return result;
	}

	@Test
	void assemblaListsGitAndSubversionToolsOfEachSpace() throws IOException {
		AssemblaService service = new AssemblaService(new ServiceContext2("test", 5000), new ServiceConfig(false));
		// Only the git and subversion tools of the space are listed; the wiki tool is left out.
		// The domain is null because this service needs none.
		assertEquals(List.of("tools git@git.assembla.com:tools.git", "tools https://subversion.assembla.com/svn/tools"),
				describe(service.getRepositories(settings(null, "secret"))));

		IOException denied = assertThrows(IOException.class, () -> service.getRepositories(settings(null, "wrong")));
		// A 401 from this service becomes an IOException with exactly this message.
		assertEquals("Unauthorized request (HTTP 401).", denied.getMessage());
	}

	@Test
	void beanstalkListsSupportedRepositoriesOfTheDomain() throws IOException {
		BeanstalkService service = new BeanstalkService(new ServiceContext2("test", 5000), new ServiceConfig(false));
		assertEquals(List.of("web git@acme.beanstalkapp.com:/acme/web.git", "old ssh://acme.beanstalkapp.com/old"),
				describe(service.getRepositories(settings("acme", "secret"))));
		// Listing one domain takes exactly one request, to that domain's repositories.xml.
		assertEquals(List.of("/acme.beanstalkapp.com/api/repositories.xml"), requested);

		IOException denied = assertThrows(IOException.class, () -> service.getRepositories(settings("acme", "wrong")));
		// This service words its 401 message differently, pointing the user to enabling the API.
		assertTrue(denied.getMessage().contains("enable the API"));
		IOException broken = assertThrows(IOException.class, () -> service.getRepositories(settings("nobody", "secret")));
		// A reply that is not XML surfaces as an IOException whose cause is the XmlException
		// raised by the parser.
		assertTrue(broken.getCause() instanceof XmlException);
	}
}
