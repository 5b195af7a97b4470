/*
 * Runs a Bitbucket provider against a local HttpServer that answers a fixed set of API requests
 * and records each one with its Authorization header. setUp gives each test a fresh repository, a
 * stored token and settings built from reflection proxies. refreshAndLoad refreshes the provider
 * for a remote and, only if refresh accepts it, runs the viewer that loads pull requests and
 * comments. The tests check loading, the comment tree, web links, painting and deletion, and that
 * a foreign remote or a rejected token loads nothing.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B33BitbucketTest {
	private static final String HEAD = "0123456789abcdef0123456789abcdef01234567";
	private static final GitUrl REMOTE = GitUrl.parse("https://bitbucket.org/acme/shop.git");
	/**
	 * Static because one server serves every test; setUp clears it so each test sees only its own
	 * requests.
	 */
	private static final List<String> requests = new ArrayList<>();
	private static HttpServer server;

	@TempDir
	Path dir;
	private Repository3 repository;
	private final Credentials credentials = new Credentials("bitbucket");
	private RepositoryContext3 settings;
	private BitbucketProvider provider;

	@BeforeAll
	static void startServer() throws IOException {
		// Keys are the method plus the full URI with query. The pull request names an abbreviated
		// source hash that the commit endpoint expands to HEAD. The comments arrive out of order,
		// include a reply naming parent id 2, and one entry is flagged deleted.
		Map<String, String> answers = Map.of(
				"GET /2.0/repositories/acme/shop/pullrequests?state=OPEN", "{\"values\":[{\"id\":7,\"title\":\"Fix\",\"source\":{\"commit\":{\"hash\":\"0123456789ab\"}},"
						+ "\"links\":{\"html\":{\"href\":\"https://bitbucket.org/acme/shop/pull-requests/7\"}}}]}",
				"GET /2.0/repositories/acme/shop/commit/0123456789ab", "{\"hash\":\"" + HEAD + "\"}",
				"GET /2.0/repositories/acme/shop/pullrequests/7/comments", "{\"values\":["
						+ "{\"id\":3,\"content\":{\"raw\":\"thanks\"},\"user\":{\"display_name\":\"Bob\"},\"created_on\":\"2024-05-01T10:02:00+00:00\",\"inline\":{\"path\":\"src/a.txt\",\"to\":3},\"parent\":{\"id\":2}},"
						+ "{\"id\":1,\"content\":{\"raw\":\"looks good\"},\"user\":{\"display_name\":\"Ann\"},\"created_on\":\"2024-05-01T10:00:00+00:00\"},"
						+ "{\"id\":2,\"content\":{\"raw\":\"typo here\"},\"user\":{\"display_name\":\"Ann\"},\"created_on\":\"2024-05-01T10:01:00+00:00\",\"inline\":{\"path\":\"src/a.txt\",\"to\":3}},"
						+ "{\"id\":4,\"deleted\":true,\"content\":{\"raw\":\"\"},\"user\":{\"display_name\":\"Ann\"},\"created_on\":\"2024-05-01T10:03:00+00:00\"}]}",
				"DELETE /2.0/repositories/acme/shop/pullrequests/7/comments/3", "");
		// Port 0 lets the system pick a free port, read back below for the property.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
			requests.add(request + " " + exchange.getRequestHeaders().getFirst("Authorization"));
			String body = answers.get(request);
			// Checked in this order: a missing or different bearer token gives 401, an unknown
			// request 404, an empty answer 204, anything else 200. The DELETE key maps to an empty
			// string, so it gets 204.
			int status = !"Bearer tok".equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 401 : body == null ? 404 : body.isEmpty() ? 204 : 200;
			byte[] bytes = (body != null ? body : "{}").getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer to send no body, as 204 needs; 401 and 404 send "{}"
			// with its exact length.
			exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (status != 204) {
					out.write(bytes);
				}
			}
		});
		server.start();
		System.setProperty("bitbucket.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/2.0");
	}

	@AfterAll
	static void stopServer() {
		System.clearProperty("bitbucket.api.url");
		server.stop(0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> answers.get(method.getName()));
	}

	@BeforeEach
	void setUp() {
		requests.clear();
		repository = new Repository3(dir, ConfigFactory.getDefault());
		// This Credentials object is the one the proxied settings return, so changing the secret
		// later in a test changes what the provider sends.
		credentials.setSecret("tok");
		RemoteManager remotes = proxy(RemoteManager.class, Map.of("getDateFormat", new SimpleDateFormat("yyyy-MM-dd")));
		settings = proxy(RepositoryContext3.class, Map.of("getOperationLog", (OperationLog) () -> true, "getCredentials", credentials, "getRemotes", remotes));
		provider = new BitbucketProvider(settings, new ProviderStates(), new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier()));
	}

	private boolean refreshAndLoad(GitUrl remote) {
		// Only getRepository, getRemoteUrl and getRefs answer; the refs are empty.
		LogRepository logRepository = proxy(LogRepository.class, Map.of("getRepository", repository, "getRemoteUrl", remote, "getRefs", CommitRefs.create()));
		boolean enabled = provider.refresh(proxy(LogContext.class, Map.of("getRepository", logRepository)), new GitCommitRequest(dir), true, true);
		if (enabled) {
			((Runnable) provider.createViewerFor(RemoteConfig.create(repository, remote), false, null, Filter.ALL, Options.DEFAULT, settings, new ProgressMonitor())).run();
		}
		return enabled;
	}

	@Test
	void pullRequestCommentsAreLoadedPaintedAndDeleted() {
		assertTrue(refreshAndLoad(REMOTE));
		// Full id that the abbreviated pull request hash is expected to resolve to.
		CommitId head = CacheIds.parse(HEAD);
		assertEquals(1, provider.getState(repository).getPullRequests().size());
		// Four comment entries are served and three are expected; the fourth is the one flagged
		// deleted.
		assertEquals(3, provider.getAllComments(repository).size());
		List<RefTreeNode> roots = provider.getState(repository).getRefTree().getRoots(head, "src/a.txt");
		// The reply hangs under the root comment it names as parent, both placed on src/a.txt at
		// head.
		RefTreeNode reply = roots.get(0).getChildren().get(0);
		assertEquals("thanks", ((ItemRef) reply.getComment()).getText());
		assertEquals("https://bitbucket.org/acme/shop/pull-requests/7", provider.getWebUrl(repository, reply));
		assertEquals("https://bitbucket.org/acme/shop/commits/" + HEAD,
		             provider.buildCommitUrl(provider.getState(repository).getState().getPairs().get(0), head).toString());

		// Paints into an offscreen 300 by 20 image; the finally block disposes the GC and image
		// even when the assertion fails.
		Image image = new Image(Display.getDefault(), 300, 20);
		GC gc = new GC(image);
		try {
			// Every color lookup returns system color 0.
			Theme theme = proxy(Theme.class, Map.of("getColor", Display.getDefault().getSystemColor(0)));
			assertTrue(provider.paintComment(repository, 0, 0, 300, reply, gc, theme));
		} finally {
			gc.dispose();
			image.dispose();
		}

		assertTrue(provider.deleteSelected(repository, List.of(reply)));
		// The delete must target comment 3 of pull request 7 and carry the bearer token.
		assertEquals("DELETE /2.0/repositories/acme/shop/pullrequests/7/comments/3 Bearer tok", requests.get(requests.size() - 1));
	}

	@Test
	void otherRemotesAndRefusedRequestsLoadNothing() {
		assertFalse(refreshAndLoad(GitUrl.parse("https://github.com/acme/shop.git")));
		// A remote on another host is refused by refresh and leaves no state.
		assertNull(provider.getState(repository));

		credentials.setSecret("wrong");
		// With a wrong secret refresh still accepts the remote, but the server answers 401.
		assertTrue(refreshAndLoad(REMOTE));
		assertNull(provider.getState(repository).getPullRequests());
		assertEquals(List.of(), provider.getAllComments(repository));
		// Exactly one request is recorded, so nothing more is fetched after the first 401.
		assertEquals(1, requests.size());
	}
}
