/*
 * Runs Azure DevOps comment operations against an in-process HttpServer on a free localhost port,
 * which the azure.url system property points at. The handler records every request as its method,
 * any X-HTTP-Method-Override value, the URI and the body, and answers each with 200 and an empty
 * JSON object. The tests assert on those records. setUp stores a token and an account for org
 * before building the context. tearDown clears the property and the cached credentials and stops
 * the server.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Azure DevOps pull-request threads: a comment posted on a pull request's head and a thread resolved, on a local
 * server that the setting azure.url points at.
 */
class B37AzureTest {
	private static final PullRequestRef REPO = new PullRequestRef(new ProjectRef("org"), "project", "repo");
	private static final String HEAD = "0123456789abcdef0123456789abcdef01234567";

	@TempDir
	Path dir;

	private HttpServer server;
	private final List<String> requested = new ArrayList<>();
	private RepositoryContext3 context;
	private RemoteConfig origin;

	@BeforeEach
	void setUp() throws IOException {
		// Port 0 lets the system choose a free port, which is read back when azure.url is set.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
			// Records look like "POST/PATCH <uri> <body>". A bodiless DELETE leaves a trailing
			// space, which the expected strings include.
			requested.add(exchange.getRequestMethod() + (override != null ? "/" + override : "") + " " + exchange.getRequestURI() + " " + body);
			byte[] bytes = "{}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("azure.url", "http://localhost:" + server.getAddress().getPort());
		Files.createDirectories(dir);
		AzureDevOpsConfig config = new AzureDevOpsConfig(new CredentialStore(dir.resolve("credentials")));
		config.getManualAccessToken().setToken("pat");
		config.updateFrom(new AccountInfo("u-1", "joe@example.com", Set.of("org")));
		context = B15AzureOperationTest.context(config);
		// The remote URL names the org, project and repository that REPO describes.
		origin = new RemoteConfig(new Repository3(dir, ConfigFactory.getDefault()), GitUrl.parse("https://dev.azure.com/org/project/_git/repo"));
	}

	@AfterEach
	void tearDown() {
		System.clearProperty("azure.url");
		new AzureDevOpsConfig(new CredentialStore(dir.resolve("credentials"))).removeCached();
		server.stop(0);
	}

	@Test
	void commentOnThePullRequestHeadOpensAThreadOfItsPullRequest() throws ParseException {
		AzureDevOpsProvider provider = providerWithPullRequestAtHead();
		ProgressMonitor monitor = new ProgressMonitor();
		BatchOperation.Step step = provider.createCommentUpdater().addComment(CacheIds.parse(HEAD), PathPrefix.of("src/App.java"), 12, "Typo", origin, REPO, Options.DEFAULT, monitor);
		new BatchOperation(origin, List.of(REPO), Options.DEFAULT, monitor, step).run();

		String expected = "{\"comments\":[{\"commentType\":1,\"parentCommentId\":0,\"content\":\"Typo\"}],\"status\":\"active\",\"threadContext\":"
				+ "{\"filePath\":\"/src/App.java\",\"rightFileStart\":{\"offset\":1,\"line\":12},\"rightFileEnd\":{\"offset\":1,\"line\":12}}}";
		String request = requested.get(0);
		// indexOf(' ', 5) skips the space after "POST" at index 4, so the substring ends at the
		// space after the URI.
		assertEquals("POST /org/project/_apis/git/repositories/repo/pullrequests/7/threads?api-version=6.0", request.substring(0, request.indexOf(' ', 5)));
		// The bodies are compared as parsed JSON, so key order does not matter.
		assertEquals(new JSONParser().parse(expected), new JSONParser().parse(request.substring(request.indexOf('{'))));
	}

	@Test
	void resolvingAThreadPatchesItsStatus() throws GitException {
		// The thread has id 5 in pull request 7. The comment below has id 1 and parent 0.
		CommentContext thread = new CommentContext(5, new PullRequestTarget(REPO, 7), new CommentAuthor(), new CommentStatus(), new Date(0),
				new AuthorIdentity("u1", "ann@example.com", "Ann"), "Typo", null, null);
		BranchRef comment = new GeneralComment(REPO, 7, 1, 0, CacheIds.parse(HEAD), new Date(0), new AuthorIdentity("u1", "ann@example.com", "Ann"), "Typo", thread, null);

		new ResolveThreadAction(null, context, comment).run(origin, REPO, null, null, RunOptions.DEFAULT, id -> {
		}, ClientFlags.DEFAULT, ProtocolFlags.NONE, new ProgressMonitor());

		// The status change is sent as a POST carrying a PATCH override.
		assertEquals(List.of("POST/PATCH /org/project/_apis/git/repositories/repo/pullrequests/7/threads/5?api-version=6.0 {\"status\":\"fixed\"}"), requested);
	}

	private AzureDevOpsProvider providerWithPullRequestAtHead() {
		ProviderSettings settings = new ProviderStates();
		AzureDevOpsProvider provider = new AzureDevOpsProvider(context, settings, new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier()));
		// The model is stored in the provider settings under origin's repository. It holds pull
		// request 7, whose head is HEAD.
		AzureDevOpsRepoModel model = new AzureDevOpsRepoModel(AzureOperation.findAzureRepository(origin, context), origin, Platform.DEFAULT);
		model.setPullRequests(List.of(new PullRequest(new PullRequestTarget(REPO, 7, null, null, CacheIds.parse(HEAD), false))));
		settings.setState(origin.getRepository(), provider, model);
		return provider;
	}

	@Test
	void aCommentOnACommitOfNoPullRequestIsRefused() {
		// Replacing every 0 with f gives a hash that no registered pull request has as its head.
		BatchOperation.Step step = providerWithPullRequestAtHead().createCommentUpdater().addComment(CacheIds.parse(HEAD.replace('0', 'f')), null, -1, "Typo", origin, REPO, Options.DEFAULT, new ProgressMonitor());

		GitException e = assertThrows(GitException.class, new BatchOperation(origin, List.of(REPO), Options.DEFAULT, new ProgressMonitor(), step)::run);
		assertEquals("Can't add comment to plain commit.", e.getMessage());
		// The refusal happens before any HTTP request reaches the server.
		assertEquals(List.of(), requested);
	}

	@Test
	void editReplyAndDeleteGoToTheCommentInItsThread() {
		CommentContext thread = new CommentContext(5, new PullRequestTarget(REPO, 7), new CommentAuthor(), new CommentStatus(), new Date(0),
				new AuthorIdentity("u1", "ann@example.com", "Ann"), "Typo", null, null);
		GeneralComment comment = new GeneralComment(REPO, 7, 1, 0, CacheIds.parse(HEAD), new Date(0), new AuthorIdentity("u1", "ann@example.com", "Ann"), "Typo", thread, null);
		DataLoader factory = providerWithPullRequestAtHead().createCommentUpdater();
		ProgressMonitor monitor = new ProgressMonitor();

		// Edit, reply and delete each run in their own BatchOperation, in this order, so the
		// recorded requests follow it.
		for (BatchOperation.Step step : List.of(factory.editComment(comment, "Typo fixed", origin, REPO, Options.DEFAULT, monitor),
				factory.replyToComment(comment, "Thanks", origin, REPO, Options.DEFAULT, monitor), factory.deleteComment(comment, origin, REPO, Options.DEFAULT, monitor))) {
			new BatchOperation(origin, List.of(REPO), Options.DEFAULT, monitor, step).run();
		}

		String threadPath = "/org/project/_apis/git/repositories/repo/pullrequests/7/threads/5/comments";
		assertEquals(List.of("POST/PATCH " + threadPath + "/1?api-version=6.0 {\"content\":\"Typo fixed\"}",
				"POST " + threadPath + "?api-version=6.0 {\"commentType\":1,\"parentCommentId\":1,\"content\":\"Thanks\"}",
				"DELETE " + threadPath + "/1?api-version=6.0 "), requested);
	}

	@Test
	void onlyAnAzureRemoteGetsTheProvidersCommitLinks() {
		AzureDevOpsProvider provider = new AzureDevOpsProvider(context, new ProviderStates(), new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier()));
		CommitId head = CacheIds.parse(HEAD);

		// refresh returns true only for the Azure remote. The later GitHub refresh also clears the
		// commit link, so getCommitUrl returns null.
		assertTrue(refresh(provider, origin.getUrl()));
		assertEquals("https://dev.azure.com/org/project/_git/repo/commit/" + HEAD, provider.getCommitUrl(origin.getRepository(), head));
		assertFalse(refresh(provider, GitUrl.parse("https://github.com/org/repo.git")));
		assertNull(provider.getCommitUrl(origin.getRepository(), head));
	}

	private boolean refresh(AzureDevOpsProvider provider, GitUrl remote) {
		// The proxy answers three methods by name.
		LogRepository repository = proxy(LogRepository.class, Map.of("getRepository", origin.getRepository(), "getRemoteUrl", remote, "getRefs", CommitRefs.create()));
		return provider.refresh(proxy(LogContext.class, Map.of("getRepository", repository)), new GitCommitRequest(dir), true, true);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> answers.get(method.getName()));
	}
}
