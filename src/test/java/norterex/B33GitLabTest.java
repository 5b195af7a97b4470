/*
 * Each test starts its own HttpServer on a free port that answers from a per-test map keyed by
 * method and raw path, gives 404 for anything else, and records the method, path, PRIVATE-TOKEN
 * header and body of every request. The provider gets proxied settings holding a stored token.
 * refresh hands it a log whose refs put refs/pull/7/head at HEAD, and load runs the comment viewer
 * that fetches merge requests and discussions. The tests then check threads, commit and file
 * comments, reply and edit rights, commit links, and the exact requests sent for edits and
 * replies.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GitLab merge-request comments in the Log, loaded from and sent to a local server that gitlab.url points at.
 */
class B33GitLabTest {
	private static final String HEAD = "0123456789abcdef0123456789abcdef01234567";
	/**
	 * The project path is URL-encoded; keys match because the handler uses getRawPath, which keeps
	 * the encoding and drops any query string.
	 */
	private static final String PROJECT = "/api/v4/projects/group%2Fshop";
	private static final String DISCUSSIONS = "[{\"id\":\"d1\",\"notes\":[{\"id\":1,\"body\":\"Looks good\",\"created_at\":\"2026-05-01T10:00:00Z\","
			+ "\"author\":{\"username\":\"ann\",\"name\":\"Ann\"}}]},"
			+ "{\"id\":\"d2\",\"notes\":[{\"id\":2,\"body\":\"Typo\",\"created_at\":\"2026-05-01T10:01:00Z\",\"author\":{\"username\":\"bob\",\"name\":\"Bob\"},"
			+ "\"position\":{\"head_sha\":\"" + HEAD + "\",\"new_path\":\"README.md\",\"new_line\":3}},"
			+ "{\"id\":3,\"body\":\"Fixed\",\"created_at\":\"2026-05-01T10:02:00Z\",\"author\":{\"username\":\"ann\",\"name\":\"Ann\"},"
			+ "\"position\":{\"head_sha\":\"" + HEAD + "\",\"new_path\":\"README.md\",\"new_line\":3}},"
			+ "{\"id\":4,\"body\":\"changed the line\",\"system\":true,\"created_at\":\"2026-05-01T10:03:00Z\",\"author\":{\"username\":\"ann\",\"name\":\"Ann\"}}]}]";

	@TempDir
	Path dir;
	private HttpServer server;
	/**
	 * Filled by each test before refresh; a request missing from it gets 404 with a JSON message.
	 */
	private final Map<String, String> answers = new HashMap<>();
	private final List<String> requests = new ArrayList<>();
	private Repository3 repository;
	private GitLabHostingService provider;

	@BeforeEach
	void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath();
			// The body is read for every request, so a GET is recorded with a trailing space and
			// an empty body.
			requests.add(request + " " + exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN") + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String answer = answers.get(request);
			byte[] body = (answer != null ? answer : "{\"message\":\"404 Not found\"}").getBytes(StandardCharsets.UTF_8);
			// A body is always sent, so the length passed is never -1 here.
			exchange.sendResponseHeaders(answer != null ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// Set after start so the port is known; remote() builds its URL from this property, so the
		// remote's host is the server's.
		System.setProperty("gitlab.url", "http://127.0.0.1:" + server.getAddress().getPort());
		repository = new Repository3(dir, ConfigFactory.getDefault());
		Credentials credentials = new Credentials();
		credentials.setSecret("glpat");
		provider = new GitLabHostingService(proxy(RepositoryContext3.class, Map.of("getOperationLog", (OperationLog) () -> true, "getCredentials", credentials)),
		                                    new ProviderStates(), new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier()));
	}

	@AfterEach
	void tearDown() {
		// Cleared after each test because the next test gets a new port.
		System.clearProperty("gitlab.url");
		server.stop(0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> answers.get(method.getName()));
	}

	private boolean refresh(GitUrl remote) {
		CommitRefs refs = CommitRefs.create();
		// Places refs/pull/7/head at HEAD, matching the sha of merge request 7 in the answers.
		refs.add(CacheIds.parse(HEAD), RefName.of("refs/pull/7/head"));
		LogRepository logRepository = proxy(LogRepository.class, Map.of("getRepository", repository, "getRemoteUrl", remote, "getRefs", refs));
		return provider.refresh(proxy(LogContext.class, Map.of("getRepository", logRepository)), new GitCommitRequest(dir), true, true);
	}

	private GitUrl remote() {
		return GitUrl.parse(System.getProperty("gitlab.url") + "/group/shop.git");
	}

	private boolean load() {
		// Builds its remote the same way refresh does, from gitlab.url.
		RepoView view = provider.createViewerFor(new RemoteConfig(repository, remote()), false, null, Filter.ALL, Options.DEFAULT, provider.getSettings(), new ProgressMonitor());
		// Cast to call load directly; it returns false when fetching fails, as the last test
		// expects.
		return ((GitLabCommentViewerImpl) view).load();
	}

	@Test
	void mergeRequestCommentsAreLoadedIntoTheLog() {
		answers.put("GET " + PROJECT + "/merge_requests", "[{\"iid\":7,\"sha\":\"" + HEAD + "\",\"state\":\"opened\",\"web_url\":\"http://gl/group/shop/-/merge_requests/7\"}]");
		answers.put("GET " + PROJECT + "/merge_requests/7/discussions", DISCUSSIONS);
		assertTrue(refresh(remote()));
		assertTrue(load());

		CommitId head = CacheIds.parse(HEAD);
		// Asks for right-side comments on README.md at head; the two placed notes of d2 come back
		// in thread order.
		List<LogComment> thread = provider.getCommentsAt(new LogSelection(repository, new CommitRef(head), PathPrefix.of("README.md")), Side.right);
		assertEquals(List.of("Typo", "Fixed"), List.of(((ItemRef) thread.get(0)).getText(), ((ItemRef) thread.get(1)).getText()));
		GitLabReviewComment root = (GitLabReviewComment) thread.get(0);
		// Only the thread's first note accepts replies; edit rights are checked on that note too.
		assertTrue(provider.canReplyToComment(root));
		assertFalse(provider.canReplyToComment((ItemRef) thread.get(1)));
		assertTrue(provider.canEditComment(root));
		// The d1 note, which has no position, comes back first as a comment on the commit itself.
		assertEquals("Looks good", ((BranchItem) provider.getCommentsForCommit(repository, head).get(0)).getNode().getText());
		assertEquals(3, provider.getAllComments(repository).size());
		assertTrue(provider.canAddComment(repository, head));
		RefPair pair = provider.getState(repository).getState().getPairs().get(0);
		assertEquals(System.getProperty("gitlab.url") + "/group/shop/commit/" + HEAD, provider.buildCommitUrl(pair, head).toString());
		// The first request lists merge requests, with the token and an empty body.
		assertEquals("GET " + PROJECT + "/merge_requests glpat ", requests.get(0));
	}

	@Test
	void editsAndRepliesAreSentToTheMergeRequest() {
		answers.put("GET " + PROJECT + "/merge_requests", "[{\"iid\":7,\"sha\":\"" + HEAD + "\",\"state\":\"opened\"}]");
		answers.put("GET " + PROJECT + "/merge_requests/7/discussions", DISCUSSIONS);
		// The reply endpoint gets no answer, so the reply below ends in 404.
		answers.put("PUT " + PROJECT + "/merge_requests/7/notes/2", "{}");
		refresh(remote());
		load();
		GitLabReviewComment root = (GitLabReviewComment) provider.getFileComments(repository, CacheIds.parse(HEAD)).get(0);
		RemoteConfig config = new RemoteConfig(repository, remote());
		ProgressMonitor monitor = new ProgressMonitor();
		DataLoader loader = provider.createCommentUpdater();

		// Runs inline and must PUT the new body as JSON to note 2, the root of thread d2.
		new BatchOperation(config, List.of(root.getReference()), Options.DEFAULT, monitor, loader.editComment(root, "Typo fixed", config, root.getReference(), Options.DEFAULT, monitor)).run();
		assertEquals("PUT " + PROJECT + "/merge_requests/7/notes/2 glpat {\"body\":\"Typo fixed\"}", requests.get(requests.size() - 1));

		BatchOperation reply = new BatchOperation(config, List.of(root.getReference()), Options.DEFAULT, monitor, loader.replyToComment(root, "Thanks", config, root.getReference(), Options.DEFAULT, monitor));
		// The request is recorded before the 404 comes back, so the POST to discussion d2 can
		// still be checked; the error message names the HTTP status.
		UncheckedIOException error = assertThrows(UncheckedIOException.class, reply::run);
		assertTrue(error.getMessage().contains("HTTP 404"));
		assertEquals("POST " + PROJECT + "/merge_requests/7/discussions/d2/notes glpat {\"body\":\"Thanks\"}", requests.get(requests.size() - 1));
	}

	@Test
	void remotesOffTheServerAndFailedLoadsShowNoComments() {
		// A remote on another host is refused and leaves no state.
		assertFalse(refresh(GitUrl.parse("https://github.com/group/shop.git")));
		assertNull(provider.getState(repository));

		assertTrue(refresh(remote()));
		// No answers are set, so the merge request list gets 404, load returns false, and no
		// comments remain.
		assertFalse(load());
		assertEquals(List.of(), provider.getAllComments(repository));
	}
}
