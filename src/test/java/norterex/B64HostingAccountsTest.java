/*
 * Checks that the repositories of each hosting account in the credential store are listed, and
 * that a wrong secret makes the listing fail. One local HttpServer, started once for the class,
 * answers Azure DevOps, Bitbucket, Assembla and Beanstalk requests by path, and it returns 200
 * only when the Authorization header matches the one expected for that path. System properties
 * point each provider's base URL at the server for the whole class. The last test starts a second
 * server of its own for GitHub and GitLab.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B64HostingAccountsTest {
	/**
	 * Basic credentials with an empty user name and the password "pat", as the Azure DevOps
	 * requests must send them.
	 */
	private static final String PAT = "Basic " + Base64.getEncoder().encodeToString(":pat".getBytes(StandardCharsets.UTF_8));
	private static final String JOE = "Basic " + Base64.getEncoder().encodeToString("joe:secret".getBytes(StandardCharsets.UTF_8));
	/**
	 * Maps each request path to the exact Authorization header it needs and the body it returns;
	 * Map.of fixes these six paths.
	 */
	private static final Map<String, String[]> ANSWERS = Map.of(
			"/_apis/profile/profiles/me", new String[] {PAT, "{\"id\":\"1\",\"emailAddress\":\"a@h\"}"},
			"/_apis/accounts", new String[] {PAT, "[{\"AccountName\":\"acme\"}]"},
			"/acme/_apis/git/repositories", new String[] {PAT, "{\"count\":1,\"value\":[{\"name\":\"web\",\"remoteUrl\":\"http://h/web\",\"project\":{\"name\":\"shop\"}}]}"},
			"/2.0/repositories", new String[] {"Bearer bb", "{\"values\":[{\"slug\":\"app\",\"workspace\":{\"slug\":\"ann\"},\"links\":{\"html\":{\"href\":\"http://h/app\"}}}]}"},
			"/www.assembla.com/spaces/my_spaces", new String[] {JOE, "<spaces><space><name>t</name><spaces-tools><spaces-tool><url type=\"GitTool\">http://h/t.git</url></spaces-tool></spaces-tools></space></spaces>"},
			"/acme.beanstalkapp.com/api/repositories.xml", new String[] {JOE, "<repositories><repository><name>s</name><vcs>git</vcs><repository-url>http://h/s.git</repository-url></repository></repositories>"});
	/**
	 * Shared by every test, so it is bound once in startServer and stopped in stopServer.
	 */
	private static HttpServer server;

	/**
	 * A fresh directory for each test method, so each credential store starts empty.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void startServer() throws Exception {
		String url = System.getProperty("azure.vsspsUrl");
		server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(url.substring(url.lastIndexOf(':') + 1))), 0);
		server.createContext("/", exchange -> {
			// An unknown path gets an empty expected header and an empty body. A request without
			// an Authorization header then gets 401, because getFirst returns null and
			// "".equals(null) is false.
			String[] answer = ANSWERS.getOrDefault(exchange.getRequestURI().getPath(), new String[] {"", ""});
			byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
			// The body is sent even with 401. The length is counted in bytes, not characters, as
			// sendResponseHeaders needs.
			exchange.sendResponseHeaders(answer[0].equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 200 : 401, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		for (String key : new String[] {"azure.url", "hosting.xmlApi.baseUrl", "bitbucket.api.url"}) {
			// Bitbucket's base carries /2.0, matching the /2.0 key in ANSWERS. The other two bases
			// end in "/".
			System.setProperty(key, url + (key.startsWith("bitbucket") ? "/2.0" : "/"));
		}
	}

	@AfterAll
	static void stopServer() {
		for (String key : new String[] {"azure.url", "hosting.xmlApi.baseUrl", "bitbucket.api.url"}) {
			System.clearProperty(key);
		}
		server.stop(0);
	}

	/**
	 * Entries alternate key and value, so an odd count fails with an index error. Exactly one URL
	 * is expected, so only the provider with stored credentials may contribute. Overwriting
	 * secretKey with "wrong" makes the server answer 401, and the listing must then throw
	 * GitException.
	 */
	private void assertListed(String url, String secretKey, String... entries) throws Exception {
		CredentialStore store = new CredentialStore(dir.resolve("credentials"));
		for (int i = 0; i < entries.length; i += 2) {
			store.put(entries[i], entries[i + 1]);
		}
		assertEquals(List.of(url), HostingProvidersAction.getRepositoryUrls(store, new ProgressMonitor()));
		store.put(secretKey, "wrong");
		assertThrows(GitException.class, () -> HostingProvidersAction.getRepositoryUrls(store, new ProgressMonitor()));
	}

	@Test
	void anAzureDevOpsAccountsRepositoriesAreListed() throws Exception {
		assertListed("http://h/web", "azure.token", "azure.token", "pat");
	}

	@Test
	void aBitbucketAccountsRepositoriesAreListed() throws Exception {
		assertListed("http://h/app", "bitbucket.token", "bitbucket.token", "bb");
	}

	@Test
	void anAssemblaAccountsRepositoriesAreListed() throws Exception {
		// Assembla takes a user and a password; together they give the JOE header.
		assertListed("http://h/t.git", "assembla.password", "assembla.user", "joe", "assembla.password", "secret");
	}

	@Test
	void aBeanstalkAccountsRepositoriesAreListed() throws Exception {
		// The domain "acme" is the one that appears in the Beanstalk path of ANSWERS.
		assertListed("http://h/s.git", "beanstalk.password", "beanstalk.domain", "acme", "beanstalk.user", "joe", "beanstalk.password", "secret");
	}

	@Test
	void theAccountsRepositoriesAreListedAndAWrongTokenIsRefused() throws Exception {
		// A fixed port that this server's handler alone serves. A path other than the GitHub one
		// is judged by the PRIVATE-TOKEN header and gets the GitLab body.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18472), 0);
		server.createContext("/", exchange -> {
			boolean github = exchange.getRequestURI().getPath().equals("/api/v3/user/repos");
			boolean signedIn = github ? "Bearer gh".equals(exchange.getRequestHeaders().getFirst("Authorization")) : "gl".equals(exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN"));
			byte[] body = (github ? "[{\"name\":\"demo\",\"owner\":{\"login\":\"a\"},\"clone_url\":\"http://h/a/demo.git\"}]" : "[{\"http_url_to_repo\":\"http://h/g/p.git\"}]")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(signedIn ? 200 : 401, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("gitlab.url", "http://localhost:18472");
		try {
			CredentialStore store = new CredentialStore(dir.resolve("credentials"));
			store.put("github.token", "gh");
			store.put("gitlab.token", "gl");
			// GitHub's URL comes first, then GitLab's.
			assertEquals(List.of("http://h/a/demo.git", "http://h/g/p.git"), HostingProvidersAction.getRepositoryUrls(store, new ProgressMonitor()));
			// Only the GitLab token goes wrong, yet the whole call must throw, so one refused
			// provider fails the listing.
			store.put("gitlab.token", "wrong");
			assertThrows(GitException.class, () -> HostingProvidersAction.getRepositoryUrls(store, new ProgressMonitor()));
		} finally {
			// Runs even when an assertion fails, so later tests see neither this property nor a
			// bound port.
			System.clearProperty("gitlab.url");
			server.stop(0);
		}
	}
}
