/*
 * Tests a review service on a temporary Git repository. A comment added through AddCommentCallback
 * is read back, after updateNode, as the commit's only item and in describe output. An unlicensed
 * context leaves the service inactive with no items. The service is built from an anonymous host
 * context and an in-memory tree model store.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B33ReviewTest {
	@TempDir
	Path dir;

	@Test
	void commentIsStoredInTheRepositoryAndReadBackAsTheCommitsReview() throws Exception {
		// A lambda returning a fixed LicenseState; LicenseInfo.UNLICENSED is used below for the
		// other case.
		LicenseInfo licensed = () -> new LicenseState(true, false);
		Path repoDir = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		Repository3 repo = new Repository3(repoDir, ConfigFactory.getDefault());
		CommitId head = CacheIds.parse(B04GitTestSupport.git(repoDir, "rev-parse", "HEAD").trim());
		ProgressMonitor monitor = new ProgressMonitor();
		PullRequestReviewService service = service(licensed, monitor);

		// The editor creates a shell, which must be disposed once the callback has run.
		CommentEditor editor = CommentEditor.forAdd(null, monitor);
		editor.setText("Looks good");
		new AddCommentCallback(service, editor, head, null, null, repo, monitor).run();
		editor.getShell().dispose();

		// The items are read only after updateNode has returned true for the repository.
		assertTrue(service.updateNode(logContext(repo), new GitCommitRequest(repoDir), false, true));
		List<?> items = service.getItemsFor(repo, head);
		assertEquals(1, items.size());
		assertEquals("Looks good", ((FileComment) items.get(0)).getText());
		OutputSink sink = new OutputSink();
		service.describe(repo, head, sink);
		assertTrue(sink.toString().contains("Looks good"));
	}

	@Test
	void unlicensedProgramShowsNoReviews() throws Exception {
		Path repoDir = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		Repository3 repo = new Repository3(repoDir, ConfigFactory.getDefault());
		PullRequestReviewService service = service(LicenseInfo.UNLICENSED, new ProgressMonitor());

		assertFalse(service.updateNode(logContext(repo), new GitCommitRequest(repoDir), false, true));
		assertFalse(service.isActive(repo));
		assertTrue(service.getItems(repo).isEmpty());
	}

	private static PullRequestReviewService service(LicenseInfo license, ProgressMonitor monitor) {
		// getSettings returns the context itself, so this anonymous class also serves as the
		// DateFormatSource.
		HostContext context = new HostContext() {
			@NotNull
			@Override
			public LicenseInfo getLicense() {
				return license;
			}

			@NotNull
			@Override
			public WindowManager getWindowManager() {
				return () -> monitor;
			}

			@NotNull
			@Override
			public DateFormatSource getSettings() {
				return this;
			}

			@NotNull
			@Override
			public Formats getFormats() {
				return new Formats(DateFormat.getDateTimeInstance());
			}
		};
		// Models are keyed by repository root path, so two Repository3 objects for one directory
		// share a model.
		Map<Path, TreeModel> models = new HashMap<>();
		TreeModelStore store = new TreeModelStore() {
			@Nullable
			@Override
			public TreeModel getTreeModel(@NotNull Repository3 repo) {
				return models.get(repo.getRootPath());
			}

			@Override
			public void setTreeModel(@NotNull Repository3 repo, @Nullable TreeModel treeModel) {
				models.put(repo.getRootPath(), treeModel);
			}
		};
		// The third argument answers null for every repository.
		return new PullRequestReviewService(context, store, repository -> null, new ServiceContext(monitor, Runnable::run, new ChangeNotifier()));
	}

	private static LogContext logContext(Repository3 repo) {
		// getStatus returns the repository and getRefMap an empty map; every other method of the
		// proxy returns null.
		Map<String, Object> answers = Map.of("getStatus", repo, "getRefMap", Map.of());
		return (LogContext) Proxy.newProxyInstance(LogContext.class.getClassLoader(), new Class<?>[]{LogContext.class}, (p, method, args) -> answers.get(method.getName()));
	}
}
