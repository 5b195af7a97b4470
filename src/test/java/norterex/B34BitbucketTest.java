/*
 * Signs a Bitbucket account in against a local HttpServer and lists its repositories across two
 * result pages. It then checks how the repository column orders rows. The server answers only
 * requests that carry the expected bearer token. The token and refresh secrets are kept in a
 * CredentialStore under the temporary directory.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B34BitbucketTest {
	@TempDir
	Path dir;

	@Test
	void signsInAndListsTheAccountsRepositories() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// HttpServer.create binds the port, so base can be built before start and used as the next
		// link of the first page.
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/2.0";
		server.createContext("/", exchange -> {
			String request = exchange.getRequestURI().toString();
			// Without the token every path gets null; the first repositories page carries a next
			// link to page 2, and page 2 ends the listing with no next link.
			String body = !"Bearer tok".equals(exchange.getRequestHeaders().getFirst("Authorization")) ? null
					: request.equals("/2.0/user") ? "{\"username\":\"ann\"}"
					: request.equals("/2.0/repositories?role=member") ? "{\"values\":[{\"slug\":\"shop\",\"name\":\"Shop\",\"workspace\":{\"slug\":\"acme\"},"
							+ "\"links\":{\"html\":{\"href\":\"https://bitbucket.org/acme/shop\"}}}],\"next\":\"" + base + "/repositories?role=member&page=2\"}"
					: request.equals("/2.0/repositories?role=member&page=2") ? "{\"values\":[{\"slug\":\"app\",\"name\":\"App\",\"workspace\":{\"slug\":\"ann\"}}]}" : null;
			byte[] bytes = (body != null ? body : "{}").getBytes(StandardCharsets.UTF_8);
			// A null body, from a missing token or an unknown path, is sent as 401 with an empty
			// JSON object.
			exchange.sendResponseHeaders(body != null ? 200 : 401, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("bitbucket.api.url", base);
		try {
			CredentialStore store = new CredentialStore(dir.resolve("secrets"));
			TaskRunner token = new TaskRunner(store, "bitbucket.token");
			token.setPassword("tok");
			BitbucketServiceProvider provider = (BitbucketServiceProvider) BitbucketServiceProvider.create(new ServiceContext2("test", 5000), token, store);
			TaskRunner refresh = new TaskRunner(store, "bitbucket.refresh");
			refresh.setPassword("refresh");
			BitbucketAccount account = provider.createAccount(new RepositorySpec("ann", null, refresh, dir));
			// Runs authenticate off the test thread; get waits and rethrows any failure wrapped.
			// AuthException is carried in a RuntimeException because runAsync takes a Runnable.
			CompletableFuture.runAsync(() -> {
				try {
					provider.authenticate(account, new ProgressListener(message -> { }), new ProgressMonitor());
				} catch (AuthException e) {
					throw new RuntimeException(e);
				}
			}).get();
			assertEquals("ann", account.getAccountId());

			List<String> shown = new ArrayList<>();
			for (Object repository : provider.createRepositoryService(new ProgressMonitor()).getRepositories(account)) {
				RepositoryRow3 row = new RepositoryRow3((RepositoryInfo) repository, 0);
				shown.add(new RepositoryColumn3(provider, "Repository").getText(row) + " " + new OwnerColumn2(provider, "Owner").getText(row) + " "
						+ new NameColumn3(provider, "Name").getText(row) + " " + row.getUrl());
			}
			// The second repository has no html link, yet a URL formed from its workspace and slug
			// is expected.
			assertEquals(List.of("acme/Shop acme Shop https://bitbucket.org/acme/shop", "ann/App ann App https://bitbucket.org/ann/app"), shown);
		} finally {
			// Cleared even when a step fails, so later tests do not reach the stopped server.
			System.clearProperty("bitbucket.api.url");
			server.stop(0);
		}
	}

	@Test
	void repositoryColumnSortsByIndexThenOwnerThenName() {
		BitbucketAccount account = new BitbucketAccount(BitbucketSource.KIND, "ann");
		RepositoryColumn3 column = new RepositoryColumn3(null, "Repository");
		// The row index decides first: index 0 sorts before index 1 whatever the owner. Rows with
		// equal index fall back to owner, then name, and passing true makes the same pair compare
		// the other way.
		RepositoryRow3 zebraFirst = new RepositoryRow3(new RepositoryLookup.Found(new BitbucketRepository("zebra", "z", "Z", null), account), 0);
		RepositoryRow3 acmeB = new RepositoryRow3(new RepositoryLookup.Found(new BitbucketRepository("acme", "b", "B", null), account), 1);
		RepositoryRow3 acmeA = new RepositoryRow3(new RepositoryLookup.Found(new BitbucketRepository("acme", "a", "A", null), account), 1);
		assertTrue(column.compareRepositories(zebraFirst, acmeB, false) < 0);
		assertTrue(column.compareRepositories(acmeA, acmeB, false) < 0);
		assertTrue(column.compareRepositories(acmeA, acmeB, true) > 0);
	}
}
