/*
 * Checks Azure pull request handling against an in-process HTTP server. The server records every
 * request in a shared list and answers 200 or 401 depending on the Authorization header, and the
 * azure.url system property, set before all tests, points the code at it. Each test builds an
 * AzureDevOpsConfig with a token in a temporary credential store. It wraps that config in a stub
 * RepositoryContext3 that hands it out for the "azure" qualifier, and runs operations through run,
 * whose refresh callback fills refreshed. After each test the request log is cleared and the
 * cached config state removed, so tests don't see each other's traffic.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Azure pull requests: the Azure repository behind a real repository's origin, and a pull request
 * updated on a local server that the setting azure.url points at.
 */
class B15AzureOperationTest {
	/**
	 * Shared by all tests; started once before them and stopped once after them.
	 */
	private static HttpServer server;
	/**
	 * Static because the server's handler appends to it; holds one "METHOD URI BODY" string per
	 * request, in arrival order.
	 */
	private static final List<String> requested = new ArrayList<>();
	private static final PullRequestRef REPO = new PullRequestRef(new ProjectRef("org"), "project", "repo");

	@TempDir
	Path dir;

	/**
	 * Pull request numbers passed to the refresh callback given in run; a fresh list for each test
	 * instance.
	 */
	private final List<Long> refreshed = new ArrayList<>();

	@BeforeAll
	static void startServer() throws IOException {
		// Port 0 lets the OS pick a free port, which is read back below to build azure.url.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requested.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
			// Only requests carrying this exact header value get 200; the tests configured with
			// token "pat" expect success, and the one with "wrong" expects a 401.
			boolean known = "Basic OnBhdA==".equals(exchange.getRequestHeaders().getFirst("Authorization"));
			// Every response has the same empty JSON object body, whatever the request and status.
			byte[] bytes = "{}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(known ? 200 : 401, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// Set before any test runs, so the code under test reaches this server instead of the real
		// service.
		System.setProperty("azure.url", "http://localhost:" + server.getAddress().getPort());
	}

	@AfterAll
	static void stopServer() {
		System.clearProperty("azure.url");
		server.stop(0);
	}

	@AfterEach
	void clear() {
		requested.clear();
		// Drops cached state of a config on the same credentials path, so the next test starts
		// from its own token.
		new AzureDevOpsConfig(new CredentialStore(dir.resolve("credentials"))).removeCached();
	}

	@Test
	void findsTheAzureRepositoryBehindTheOrigin() throws Exception {
		Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		B04GitTestSupport.git(repo, "remote", "add", "origin", "https://dev.azure.com/org/project/_git/repo");
		// The URL is read back from git, so the remote is built from what git actually stored.
		RemoteConfig origin = remote(repo, B04GitTestSupport.git(repo, "remote", "get-url", "origin").trim());
		RepositoryContext3 context = context(config("pat"));

		assertTrue(AzureOperation.hasAzureConfig(origin, context));
		// The dev.azure.com URL splits into the three parts that REPO holds.
		assertEquals(REPO, AzureOperation.findAzureRepository(origin, context).getPairs().get(0).getRef());
		// A non-Azure host yields null rather than an exception.
		assertNull(AzureOperation.findAzureRepository(remote(repo, "https://github.com/org/repo.git"), context));
	}

	@Test
	void refreshSendsTheTitleOnlyWhenGivenAndAlwaysRefreshes() throws Exception {
		RepositoryContext3 context = context(config("pat"));
		PullRequest pullRequest = new PullRequest(new PullRequestTarget(REPO, 7));

		// With a title, one POST carries it as JSON to the pull request's URL with api-version
		// 6.0.
		run(new RefreshPullRequestAction(pullRequest, "New title", context), context);
		assertEquals(List.of("POST /org/project/_apis/git/repositories/repo/pullrequests/7?api-version=6.0 {\"title\":\"New title\"}"), requested);

		requested.clear();
		// A null title sends no request, yet the refresh callback still runs.
		run(new RefreshPullRequestAction(pullRequest, null, context), context);
		assertTrue(requested.isEmpty());
		// One refresh per run, each with pull request number 7.
		assertEquals(List.of(7L, 7L), refreshed);
	}

	@Test
	void rejectedTokenFailsWithoutRefreshing() throws Exception {
		RepositoryContext3 context = context(config("wrong"));
		HttpStatusException rejected = assertThrows(HttpStatusException.class,
				() -> run(new RefreshPullRequestAction(new PullRequest(new PullRequestTarget(REPO, 7)), "t", context), context));
		assertEquals(401, rejected.getStatusCode());
		// The request did go out; the failure comes from the 401 status, and the refresh callback
		// is never reached.
		assertFalse(requested.isEmpty());
		assertTrue(refreshed.isEmpty());
	}

	private void run(AzureOperation operation, RepositoryContext3 context) throws GitException {
		// Null arguments and default options; refreshed::add is the callback that records which
		// pull request was refreshed.
		operation.run(remote(dir, "https://dev.azure.com/org/project/_git/repo"), REPO, null, null, RunOptions.DEFAULT,
				refreshed::add, ClientFlags.DEFAULT, ProtocolFlags.NONE, new ProgressMonitor());
	}

	private static RemoteConfig remote(Path repo, String url) {
		return new RemoteConfig(new Repository3(repo, ConfigFactory.getDefault()), GitUrl.parse(url));
	}

	private AzureDevOpsConfig config(String token) throws IOException {
		Files.createDirectories(dir);
		AzureDevOpsConfig config = new AzureDevOpsConfig(new CredentialStore(dir.resolve("credentials")));
		config.getManualAccessToken().setToken(token);
		// The account's set holds "org", the same name that REPO's ProjectRef carries.
		config.updateFrom(new AccountInfo("u-1", "joe@example.com", Set.of("org")));
		return config;
	}

	/**
	 * Stub context: most managers are null, and findAll hands out the config only for qualifier
	 * "azure", an empty set otherwise.
	 */
	static RepositoryContext3 context(AzureDevOpsConfig config) {
		return new RepositoryContext3() {
			public Executor getRepository() { return null; }
			public ServiceContext2 getContext() { return new ServiceContext2("test", 5000); }
			public Credentials getCredentials() { return new Credentials(); }
			public RemoteManager getRemotes() { return null; }
			public TagManager getTags() { return null; }
			public ProgressTracker getProgress() { return null; }
			public ServiceContext2 getFileStatus() { return new ServiceContext2("test", 5000); }
			// The operation log lambda always answers true.
			public OperationLog getOperationLog() { return () -> true; }
			public SubmoduleManager getSubmodules() { return null; }
			public AuthSettings getUserSettings() { return new AuthSettings(null, null); }
			public Set findAll(String qualifier, Class qualifierType) { return "azure".equals(qualifier) ? Set.of(config) : Set.of(); }
		};
	}
}
