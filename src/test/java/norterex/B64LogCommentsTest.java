/*
 * Checks that hosting review comments for the HEAD commit are fetched into the Log's Comments
 * panel and offered as actions. Each test serves canned JSON from an HttpServer on a free port and
 * points the service's URL property at it. It stores a token, gives the one-commit repository an
 * origin on that server and builds a RepositoryRouter over one HostingComments provider. After
 * updateRepository, describe writes the comments for HEAD into an OutputSink and listChildren
 * returns the actions. The GitLab test also adds a comment through the dialog and reads it back
 * after a second update.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.prefs.Preferences;

import com.sun.net.httpserver.HttpServer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A GitLab merge request's, an Azure DevOps and a Bitbucket pull request's comments in the Log's Comments panel, with the account of File/Hosting Providers.
 */
class B64LogCommentsTest {
	@TempDir
	Path dir;

	@Test
	void mergeRequestCommentsAreListedAndAdded() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		final String head = B04GitTestSupport.git(repo, "rev-parse", "HEAD").trim();
		final List<String> notes = new ArrayList<>(List.of("{\"id\":1,\"body\":\"Looks good\""));
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			final String path = exchange.getRequestURI().getRawPath();
			// A POST without the right PRIVATE-TOKEN is not recorded, but it is still answered
			// with 200 like any other request.
			if (exchange.getRequestMethod().equals("POST") && "glpat".equals(exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN"))) {
				final String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				// Strips the posted object's outer braces and puts a new id in front. With one
				// note present, {"body":"x"} becomes {"id":2,"body":"x" and is closed when served.
				// This assumes the body is one JSON object.
				notes.add("{\"id\":" + (notes.size() + 1) + "," + posted.substring(1, posted.length() - 1));
			}
			// A path ending in /merge_requests gets one open request, iid 7, whose sha is HEAD.
			// Every other path gets one discussion holding all notes so far.
			final String body = path.endsWith("/merge_requests") ? "[{\"iid\":7,\"sha\":\"" + head + "\",\"state\":\"opened\"}]"
				: "[{\"id\":\"d1\",\"notes\":[" + String.join(",", notes.stream().map(note -> note + ",\"created_at\":\"2026-05-01T10:00:00Z\",\"author\":{\"username\":\"ann\",\"name\":\"Ann\"}}").toList()) + "]}]";
			final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		// Port 0 let the system choose a port, so the real one is read back here.
		final String url = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("gitlab.url", url);
		try {
			B04GitTestSupport.git(repo, "remote", "add", "origin", url + "/group/shop.git");
			// The token is stored through a UserProfile rooted at the temp directory, with
			// preferences under the user-root node b64.
			new UserProfile(dir, new PreferenceStore(Preferences.userRoot().node("b64")), new LicenseManager(License.FREE)).getCredentialStore().put("gitlab.token", "glpat");
			// Runnable::run is handed over, so a task passed to it runs at once on the caller.
			final RepositoryRouter router = new RepositoryRouter(HostingComments.gitLab(new ProviderStates(), new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier())));
			assertTrue(router.updateRepository(new RepositorySnapshot(repo), true));
			final Repository3 repository = new Repository3(repo, ConfigFactory.getDefault());
			final OutputSink comments = new OutputSink();
			router.describe(repository, CacheIds.parse(head), comments);
			assertTrue(comments.toString().contains("Looks good"), comments.toString());

			final List<CheckableAction> actions = router.listChildren(repository, new GraphNode(CacheIds.parse(head)));
			assertEquals("Add GitLab Comment", actions.get(0).getTitle());
			final Display display = Display.getDefault();
			// Queued before invoke opens the dialog. The event loop runs it while the dialog
			// shows: it takes the last shell, types into its first Text, sends Modify so listeners
			// react, and presses the default button.
			display.asyncExec(() -> {
				final Shell dialog = display.getShells()[display.getShells().length - 1];
				final Text text = (Text) find(dialog, Text.class);
				text.setText("Please add a test");
				text.notifyListeners(SWT.Modify, null);
				dialog.getDefaultButton().notifyListeners(SWT.Selection, null);
			});
			actions.get(0).invoke();
			// Fetches again so the note just posted shows up in describe.
			router.updateRepository(new RepositorySnapshot(repo), true);
			final OutputSink updated = new OutputSink();
			router.describe(repository, CacheIds.parse(head), updated);
			assertTrue(updated.toString().contains("Please add a test"), updated.toString());
		}
		finally {
			System.clearProperty("gitlab.url");
			server.stop(0);
		}
	}

	@Test
	void bitbucketPullRequestCommentsAreListedWithRepliesUnderTheirComment() throws Exception {
		// Wraps the given fields with the date and author that every Bitbucket comment here
		// carries.
		final Function<String, String> comment = fields -> "{" + fields + ",\"created_on\":\"2026-05-01T10:00:00Z\",\"user\":{\"display_name\":\"Ann\"}}";
		final List<String> actions = assertListed("bitbucket", "/ws/shop.git", head -> Map.of("/2.0/repositories/ws/shop/pullrequests", "{\"values\":[{\"id\":3,\"source\":{\"commit\":{\"hash\":\"" + head + "\"}}}]}",
			"/2.0/repositories/ws/shop/pullrequests/3/comments", "{\"values\":[" + comment.apply("\"id\":1,\"content\":{\"raw\":\"Looks good\"}") + ","
				+ comment.apply("\"id\":2,\"content\":{\"raw\":\"Why?\"},\"inline\":{\"path\":\"a.txt\",\"to\":1}") + ","
				+ comment.apply("\"id\":3,\"content\":{\"raw\":\"Because\"},\"parent\":{\"id\":2}") + "]}"),
			HostingComments::bitbucket);
		// Only the inline comment and its reply get actions, and editing "Why?" is disabled.
		assertEquals(List.of("Add Bitbucket Comment", "Edit Comment: Why? (disabled)", "Reply Comment: Why?", "Delete Comment: Why?", "Edit Comment: Because", "Reply Comment: Because", "Delete Comment: Because"), actions);
	}

	@Test
	void azurePullRequestCommentsAreListed() throws Exception {
		// One pull request, id 2, whose last merge source is HEAD, with a single thread of one
		// comment; the returned action titles are not checked.
		assertListed("azure", "/org/proj/_git/shop", head -> Map.of("/org/proj/_apis/git/repositories/shop/pullrequests", "{\"value\":[{\"pullRequestId\":2,\"lastMergeSourceCommit\":{\"commitId\":\"" + head + "\"}}]}",
			"/org/proj/_apis/git/repositories/shop/pullrequests/2/threads", "{\"value\":[{\"id\":1,\"comments\":[{\"id\":1,\"content\":\"Looks good\",\"author\":{\"displayName\":\"Ann\"},\"publishedDate\":\"2026-05-01T10:00:00Z\"}]}]}"),
			HostingComments::azure);
	}

	/**
	 * Returns the action titles for HEAD, each suffixed " (disabled)" when not enabled. answers
	 * maps request paths to bodies for a given HEAD hash, and comments builds the provider under
	 * test.
	 */
	private List<String> assertListed(String service, String remotePath, Function<String, Map<String, String>> answers,
	                                BiFunction<ProviderSettings, ServiceContext, HostingComments> comments) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve(service), 1);
		final String head = B04GitTestSupport.git(repo, "rev-parse", "HEAD").trim();
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Paths not in the map get "{}". The map is rebuilt per request because it depends on
			// head.
			final byte[] bytes = answers.apply(head).getOrDefault(exchange.getRequestURI().getRawPath(), "{}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		final String url = "http://localhost:" + server.getAddress().getPort();
		System.setProperty(service + ".url", url);
		// Set for every service, so the Bitbucket API base also reaches this server.
		System.setProperty("bitbucket.api.url", url + "/2.0");
		try {
			B04GitTestSupport.git(repo, "remote", "add", "origin", url + remotePath);
			// The token key follows the service name, e.g. "azure.token".
			new UserProfile(dir, new PreferenceStore(Preferences.userRoot().node("b64")), new LicenseManager(License.FREE)).getCredentialStore().put(service + ".token", "secret");
			final RepositoryRouter router = new RepositoryRouter(comments.apply(new ProviderStates(), new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier())));
			assertTrue(router.updateRepository(new RepositorySnapshot(repo), true));
			final OutputSink listed = new OutputSink();
			final Repository3 repository = new Repository3(repo, ConfigFactory.getDefault());
			router.describe(repository, CacheIds.parse(head), listed);
			// The Bitbucket reply "Because" must not be in the panel text, though the other
			// comments are.
			assertTrue(listed.toString().contains("Looks good") && !listed.toString().contains("Because"), listed.toString());
			return ((List<CheckableAction>) router.listChildren(repository, new GraphNode(CacheIds.parse(head)))).stream().map(a -> a.getTitle() + (a.isEnabled() ? "" : " (disabled)")).toList();
		}
		finally {
			System.clearProperty(service + ".url");
			System.clearProperty("bitbucket.api.url");
			server.stop(0);
		}
	}

	/**
	 * Searches depth-first in child order and returns the first control of the type, or null;
	 * parent itself is not tested.
	 */
	private static Control find(Composite parent, Class<?> type) {
		for (Control child : parent.getChildren()) {
			final Control found = type.isInstance(child) ? child : child instanceof Composite ? find((Composite) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
