/*
 * Lists Azure DevOps repositories against an in-process HTTP server that azure.url points at. The
 * handler always returns the same two-repository JSON body and picks the status from the request:
 * 200 only for the expected Authorization header on the acme repositories path, 404 for any other
 * path with that header, and 401 without it. One test lists through RepositoryLister directly and
 * one through AzureProvider and its table columns. The third checks that a wrong token surfaces as
 * HttpStatusException 401.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Repository listing of an Azure DevOps account against a local server that azure.url points at.
 */
class B16AzureProviderTest {
	private static HttpServer server;

	@TempDir
	Path dir;

	@BeforeAll
	static void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// Two repositories in different projects; the body is sent with every status, errors
			// included.
			String body = "{\"count\":2,\"value\":["
					+ "{\"name\":\"web\",\"remoteUrl\":\"https://dev.azure.com/acme/shop/_git/web\",\"project\":{\"name\":\"shop\"}},"
					+ "{\"name\":\"api\",\"remoteUrl\":\"https://dev.azure.com/acme/core/_git/api\",\"project\":{\"name\":\"core\"}}]}";
			boolean known = exchange.getRequestURI().toString().equals("/acme/_apis/git/repositories?api-version=6.0");
			// The header is checked first, so a wrong one gives 401 even on the known path.
			int status = "Basic OnBhdA==".equals(exchange.getRequestHeaders().getFirst("Authorization")) ? known ? 200 : 404 : 401;
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// Set before the tests, so clients built in them reach this server.
		System.setProperty("azure.url", "http://localhost:" + server.getAddress().getPort());
	}

	@AfterAll
	static void stopServer() {
		System.clearProperty("azure.url");
		server.stop(0);
	}

	/**
	 * Returns a raw List; callers cast the elements to AzureRepository.
	 */
	private List listWithToken(String token) throws IOException {
		AzureDevOpsConfig config = new AzureDevOpsConfig(new CredentialStore(dir.resolve("credentials")));
		config.getManualAccessToken().setToken(token);
		ServiceContext2 transport = new ServiceContext2("test", 5000);
		// Client for account acme using the config that holds the token; the null arguments are
		// passed as they are.
		AzureDevOpsClient client = new AzureDevOpsClient(new ProjectRef("acme"), new CredentialsConfig(null, null, null, transport),
				config, null, transport, new RequestContext(Proxy.NO_PROXY), new AuthSettings(null, null), new ProgressMonitor());
		return new RepositoryLister(client).listRepositories();
	}

	@Test
	void listerCollectsTheRepositoriesOfTheAccountsProjects() throws IOException {
		List names = new ArrayList();
		for (Object repository : listWithToken("pat")) {
			AzureRepository info = (AzureRepository) repository;
			names.add(info.getRef() + " " + info.getUrl());
		}
		// The result keeps the server's JSON order.
		assertEquals(List.of("acme/shop/web https://dev.azure.com/acme/shop/_git/web", "acme/core/api https://dev.azure.com/acme/core/_git/api"), names);
	}

	@Test
	void providerListsTheServersRepositoriesIntoItsColumns() throws IOException {
		AzureDevOpsConfig config = new AzureDevOpsConfig(new CredentialStore(dir.resolve("credentials")));
		config.getManualAccessToken().setToken("pat");
		// The provider reaches the server through the config's root URL, which ends in /acme.
		config.setRootUrl(GitUrl.parse("http://localhost:" + server.getAddress().getPort() + "/acme"));
		AzureProvider provider = (AzureProvider) AzureProvider.create(new ServiceContext2("test", 5000), new Credentials(),
				LicenseInfo.UNLICENSED, new AuthSettings(null, null));
		List rows = new ArrayList();
		for (Object repository : provider.createService(new ProgressMonitor()).getRepositories(new AzureAccountSettings(config))) {
			rows.add(new RepositoryRow((RepoEntry) repository, 0));
		}
		RepositoryColumn repositoryColumn = new RepositoryColumn(provider, "Repository");
		// Sorting by the Repository column puts core/api before shop/web, reversing the server's
		// order.
		rows.sort((a, b) -> repositoryColumn.compareRows(a, b, false));
		List texts = new ArrayList();
		for (Object row : rows) {
			texts.add(repositoryColumn.getText(row) + " " + new NameColumn(provider, "Name").getText(row) + " "
					+ new ProjectColumn(provider, "Project").getText(row));
		}
		assertEquals(List.of("core/api api core", "shop/web web shop"), texts);
		// Settings other than AzureAccountSettings give an empty list.
		assertTrue(provider.createService(new ProgressMonitor()).getRepositories(new HostedRepoSettings(new CredentialStore(dir.resolve("other")), "gitlab")).isEmpty());
	}

		@Test
	void rejectedTokenFailsTheListing() {
		HttpStatusException rejected = assertThrows(HttpStatusException.class, () -> listWithToken("wrong"));
		// The rejected request surfaces its status code.
		assertEquals(401, rejected.getStatusCode());
	}
}
