/*
 * Drives branch checkout against a clone whose origin has a main branch and a feature branch one
 * commit behind. A scheduler runs every job at once on the test thread and applies its result, so
 * effects can be asserted directly after each call. The checkout action built in setUp reports
 * refusals to a failure list and successes to a done list. The tests use these lists to show which
 * path a request took. A per-class preferences node stores dialog choices and is removed after
 * each test.
 */
package norterex;

import static norterex.SwtTestSupport.clickLater;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B21CheckoutTest {
	@TempDir
	Path tmp;

	private final java.util.prefs.Preferences node = java.util.prefs.Preferences.userRoot().node("norterex-test-b21");
	private final List<String> failures = new ArrayList<>();
	private final List<CheckoutRequest> done = new ArrayList<>();
	private final ProgressMonitor monitor = new ProgressMonitor();
	private Path clone;
	private RepoState state;
	private Preferences preferences;
	/**
	 * The action built in setUp sends each refused request's message to failures and each
	 * completed request to done.
	 */
	private Consumer checkout;

	/**
	 * Jobs run synchronously and their results are applied right away. Checked exceptions become
	 * AssertionError so that a failing job fails the test immediately.
	 */
	private final JobScheduler scheduler = new JobScheduler() {
		@Override
		public void submit(ClientCallable job) {
			try {
				final TaskResult result = job.call(new ClientFactory(ConfigFactory.getDefault()), ClientFlags.DEFAULT, ProtocolFlags.NONE, monitor);
				if (result != null) {
					result.runInEdt(monitor);
				}
			} catch (GitException e) {
				throw new AssertionError(e);
			}
		}

		@Override
		public void submit(TaskBody task, TaskName name) {
			try {
				final TaskResult result = task.run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
				if (result != null) {
					result.runInEdt(monitor);
				}
			} catch (TaskException e) {
				throw new AssertionError(e);
			}
		}
	};

	@BeforeEach
	void cloneWithBranches() throws Exception {
		final Path origin = B04GitTestSupport.repoWithCommits(tmp.resolve("origin"), 3);
		// feature is created one commit behind origin's HEAD, so it differs from main and checking
		// it out moves HEAD.
		B04GitTestSupport.git(origin, "branch", "feature", "HEAD~1");
		clone = tmp.resolve("clone");
		B04GitTestSupport.git(tmp, "clone", "-q", origin.toString(), clone.toString());
		state = new RepoState(clone, ConfigFactory.getDefault());
		preferences = new Preferences(new Formats(DateFormat.getDateInstance()), new PreferenceStore(node));
		final RefSource source = new RefSource() {
			@Override
			public CommitId getRoot() {
				return null;
			}

			@Override
			public RefName getRefKind() {
				return RefName.HEAD;
			}

			@Override
			public RefStatus getState() {
				return null;
			}
		};
		checkout = CheckoutRequest.checkoutAction(state, scheduler, source, (request, message, owner) -> failures.add(message),
				preferences, (refSource, request) -> done.add(request), monitor);
	}

	@AfterEach
	void dropPreferences() throws Exception {
		node.removeNode();
	}

	private String git(String... args) throws Exception {
		return B04GitTestSupport.git(clone, args);
	}

	@Test
	void remoteBranchIsCheckedOutAsLocalTrackingBranch() throws Exception {
		// The click is arranged before checkout because the confirmation dialog opens inside that
		// call.
		clickLater("Checkout");
		CheckoutRequest.checkout(RefName.of("refs/remotes/origin/feature"), state, scheduler, checkout, preferences, new PreferenceStore(node), monitor);

		assertEquals("feature", git("symbolic-ref", "--short", "HEAD"));
		// An upstream of origin/feature shows that a local tracking branch was created, not a
		// detached checkout.
		assertEquals("origin/feature", git("rev-parse", "--abbrev-ref", "feature@{upstream}"));
		assertEquals(git("rev-parse", "origin/feature"), git("rev-parse", "HEAD"));
		assertEquals(1, done.size());
		assertTrue(failures.isEmpty());
	}

	@Test
	void localBranchBehindItsUpstreamIsFastForwarded() throws Exception {
		git("branch", "old", "HEAD~2");
		// old is two commits behind origin/main and tracks it, so checking it out offers a
		// fast-forward.
		git("branch", "--set-upstream-to=origin/main", "old");
		clickLater("Fast-Forward-Merge");
		CheckoutRequest.checkout(RefName.fromName("old"), state, scheduler, checkout, preferences, new PreferenceStore(node), monitor);

		assertEquals("old", git("symbolic-ref", "--short", "HEAD"));
		assertEquals(git("rev-parse", "origin/main"), git("rev-parse", "HEAD"));
		// Choosing the fast-forward button is remembered under this preference key.
		assertTrue(node.getBoolean("git.switchBranch.fastForward", false));
	}

	@Test
	void refusedCheckoutsGoToTheHandler() throws Exception {
		git("branch", "old", "HEAD~2");
		// The uncommitted change to file.txt blocks switching to old.
		Files.writeString(clone.resolve("file.txt"), "local change");
		checkout.accept(CheckoutRequest.of(RefName.fromName("old"), RefName.fromName("older"), false, false));
		// Creating a local branch "old" from origin/feature fails because old already exists.
		checkout.accept(new CheckoutRequest(RefName.of("refs/remotes/origin/feature"), RefName.fromName("old"), false, true, null));

		assertEquals(2, failures.size());
		assertTrue(failures.get(0).contains("local changes"), failures.get(0));
		assertTrue(failures.get(1).contains("already exists"), failures.get(1));
		// Both refusals leave HEAD on main and add nothing to done.
		assertEquals("main", git("symbolic-ref", "--short", "HEAD"));
		assertTrue(done.isEmpty());
	}

	@Test
	void threadsBecomeGeneralAndInlineComments() throws Exception {
		// Thread 1 has no threadContext and becomes a general comment. Threads 2 and 3 carry file
		// contexts and become inline comments. Thread 4 is deleted and has no comments, so it
		// yields nothing and its id is not recorded.
		final String threads = "[{\"id\":1,\"comments\":[{\"id\":1,\"content\":\"Looks good\",\"publishedDate\":\"2024-05-01T10:00:00Z\","
				+ "\"author\":{\"id\":\"u1\",\"uniqueName\":\"ann@example.com\",\"displayName\":\"Ann\"}}]},"
				+ "{\"id\":2,\"threadContext\":{\"filePath\":\"/src/a.txt\",\"rightFileStart\":{\"line\":7,\"offset\":1}},"
				+ "\"comments\":[{\"id\":1,\"content\":\"Typo\",\"publishedDate\":\"2024-05-01T11:00:00Z\",\"author\":{\"id\":\"u2\",\"uniqueName\":\"bob\"}},"
				+ "{\"id\":2,\"parentCommentId\":1,\"isDeleted\":true,\"publishedDate\":\"2024-05-01T12:00:00Z\",\"author\":{\"id\":\"u1\",\"uniqueName\":\"ann\"}}]},"
				+ "{\"id\":3,\"threadContext\":{\"filePath\":\"/src/b.txt\",\"leftFileStart\":{\"line\":2}},"
				+ "\"comments\":[{\"id\":1,\"content\":\"Why removed?\",\"publishedDate\":\"2024-05-01T13:00:00Z\",\"author\":{\"id\":\"u1\",\"uniqueName\":\"ann\"}}]},"
				+ "{\"id\":4,\"isDeleted\":true}]";
		final PullRequestRef repo = new PullRequestRef(new ProjectRef("acct"), "proj", "repo");
		// The id is 40 hex digits, zero-padded, ending in 9.
		final CommitId commit = CacheIds.parse(String.format("%040x", 9));
		final CommentProcessor inline = new CommentProcessor(repo, 12, commit);
		final CommentProcessor general = new CommentProcessor(repo, 12, commit);
		final Set<Long> seen = new HashSet<>();
		final CommentHandler handler = new CommentHandler(null, seen, inline, null, general, 1);
		for (Object thread : (JSONArray) new JSONParser().parse(new StringReader(threads))) {
			handler.handle((JSONObject) thread);
		}

		assertEquals(List.of(new GeneralComment(repo, 12, 1, 0, commit, new Date(1714557600000L), new AuthorIdentity("u1", "ann@example.com", "Ann"), "Looks good", null, null)),
				general.getComments());
		// The leading slash of filePath is dropped. A rightFileStart location gives false as the
		// last argument, and a leftFileStart location gives true.
		assertEquals(List.of(FileLocation.create(PathPrefix.of("src/a.txt"), 7, false), FileLocation.create(PathPrefix.of("src/b.txt"), 2, true)),
				inline.getComments().stream().map(c -> ((InlineComment) c).getLocation()).toList());
		// Only the handled thread ids are recorded, so the deleted thread 4 is missing from the
		// set.
		assertEquals(Set.of(1L, 2L, 3L), seen);
		// Thread id 2 has already been seen, so handling it a second time throws.
		assertThrows(IllegalStateException.class, () -> handler.handle((JSONObject) new JSONParser().parse("{\"id\":2,\"comments\":[]}")));
	}
}
