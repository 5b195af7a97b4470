package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Azure DevOps accounts and repository listing against a local server that both settings, azure.url and
 * azure.vsspsUrl, point at; the build sets azure.vsspsUrl for the whole test run, since RemoteRepo reads it once.
 */
class B14AzureClientTest {
	private static final String PAT = "Basic " + Base64.getEncoder().encodeToString(":pat".getBytes(StandardCharsets.UTF_8));
	private static HttpServer server;
	private static final List<String> requested = new ArrayList<>();

	private final ServiceContext2 transport = new ServiceContext2("test", 5000);
	private final RequestContext context = new RequestContext(Proxy.NO_PROXY);
	private final AuthSettings auth = new AuthSettings(null, null);

	@TempDir
	Path dir;

	@BeforeAll
	static void startServer() throws IOException {
		String url = System.getProperty("azure.vsspsUrl");
		server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(url.substring(url.lastIndexOf(':') + 1))), 0);
		server.createContext("/", exchange -> {
			String request = exchange.getRequestURI().toString();
			requested.add(request);
			String body;
			if (request.startsWith("/_apis/profile/profiles/me")) {
				body = "{\"id\":\"u-1\",\"emailAddress\":\"joe@example.com\"}";
			} else if (request.startsWith("/_apis/accounts")) {
				body = "[{\"AccountName\":\"acme\",\"OrganizationName\":null},{\"AccountName\":\"beta\",\"OrganizationName\":\"Beta Inc\"}]";
			} else if (request.equals("/acme/_apis/git/repositories?api-version=6.0")) {
				body = "{\"count\":2,\"value\":[{\"name\":\"web\"},{\"name\":\"api\"}]}";
			} else {
				body = "{}";
			}
			int status = PAT.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 200 : 401;
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("azure.url", url);
	}

	@AfterAll
	static void stopServer() {
		System.clearProperty("azure.url");
		server.stop(0);
	}

	@AfterEach
	void dropCachedToken() {
		requested.clear();
		new AzureDevOpsConfig(new CredentialStore(dir.resolve("credentials"))).removeCached();
	}

	@Test
	void personalAccessTokenListsProfileAccountsAndRepositories() throws IOException {
		AzureDevOpsConfig config = new AzureDevOpsConfig(new CredentialStore(dir.resolve("credentials")));
		config.getManualAccessToken().setToken("pat");

		AccessToken token = AzureDevOpsClient.refreshAccessToken(config, auth, context, transport, null);
		AccountInfo profile = AzureDevOpsClient.getUserProfile(token, auth, context, transport, null);
		assertEquals("u-1", profile.userId);
		assertEquals("joe@example.com", profile.email);
		assertEquals(Set.of("acme", "beta"), profile.accounts);
		assertEquals(List.of("acme", "beta/Beta Inc"), AzureDevOpsClient.listAccounts(token, auth, context, transport, null));

		AzureDevOpsClient client = new AzureDevOpsClient(new ProjectRef("acme"), new CredentialsConfig(null, null, null, transport),
				config, null, transport, context, auth, new ProgressMonitor());
		List<String> names = new ArrayList<>();
		client.forEachPage(ApiScope.project, "git/repositories", false, new PageVisitor() {
			@Override
			public int getMaxPages() {
				return 1;
			}

			@Override
			public void visit(JSONObject item) {
				names.add((String) item.get("name"));
			}

			@Override
			public void endPage() {
				names.add("|");
			}
		});
		assertEquals(List.of("web", "api", "|"), names);
		assertTrue(requested.contains("/acme/_apis/git/repositories?api-version=6.0"));
	}

	@Test
	void rejectedTokenIsDroppedFromTheCacheAndMissingTokensFail() {
		AzureDevOpsConfig config = new AzureDevOpsConfig(new CredentialStore(dir.resolve("credentials")));
		IOException missing = assertThrows(IOException.class,
				() -> AzureDevOpsClient.refreshAccessToken(config, auth, context, transport, null));
		assertTrue(missing.getMessage().startsWith("No refresh-token present"));

		config.setCached(new CachedAuth("stale", System.currentTimeMillis() + 60_000));
		AzureDevOpsClient client = new AzureDevOpsClient(new ProjectRef("acme"), new CredentialsConfig(null, null, null, transport),
				config, "web", transport, context, auth, new ProgressMonitor());
		assertNotNull(config.getCached());
		HttpStatusException rejected = assertThrows(HttpStatusException.class,
				() -> client.get(ApiScope.org, "projects", JSONObject.class));
		assertEquals(401, rejected.getStatusCode());
		assertEquals(List.of("/acme/_apis/projects?api-version=6.0"), requested);
		assertNull(config.getCached());
	}
}
