/*
 * Tests a compare queue that hands its work to a background runner, and how a chooser picks its
 * first remote. The runner only records each task in queued, so a test decides when queued work
 * runs by calling runQueued. submit feeds the queue through a resolver that records each title and
 * returns an empty result, and each result the queue hands on lands in results. The remote tests
 * build an SWT shell and read back which candidate the chooser selected.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B25QueueTest {
	@TempDir
	Path tmp;

	/**
	 * Tasks handed to the background runner are held here and run only when runQueued is called,
	 * so a test can count what was queued before anything runs.
	 */
	private final List<Runnable> queued = new ArrayList<>();
	/**
	 * Titles passed to createItem, in the order the queued compares reached it.
	 */
	private final List<String> titles = new ArrayList<>();
	/**
	 * Results handed on by the queue's final callback; the failed-compare test expects nothing to
	 * arrive here.
	 */
	private final List<TaskResult> results = new ArrayList<>();
	/**
	 * Set only by selected, so tests without a remote chooser leave it null and dispose skips it.
	 */
	private Shell shell;

	@AfterEach
	void dispose() {
		if (shell != null) {
			shell.dispose();
		}
	}

	/**
	 * Submits the given entries with a resolver that does no real content work: createItem only
	 * records the title and returns a result that does nothing.
	 */
	private void submit(CompareQueue queue, Path repo, ConfigCacheEntry... items) {
		final ContentResolver resolver = new ContentResolver() {
			@Override
			public boolean isDetailed(String fileName) {
				return false;
			}

			@Override
			public boolean shouldShowBase(String fileName) {
				return false;
			}

			@Override
			public ContentSource createSource(CommitQuery query, boolean editable) {
				return null;
			}

			@Override
			public TaskResult createItem(CompareSide left, CompareSide right, CompareSide base, String title, boolean ignoreWhitespace, ProgressMonitor monitor) {
				titles.add(title);
				return progress -> { };
			}
		};
		queue.submit(List.of(items), resolver, new Repository3(repo, ConfigFactory.getDefault()), false,
		             r -> new RepoContext(new RepoRef(repo), ConfigFactory.getDefault()), new CommitCache(), results::add);
	}

	private void runQueued() {
		// Copies and clears the list before running, so a task that queues more work while running
		// adds to a fresh list rather than to the one being iterated.
		final List<Runnable> runs = new ArrayList<>(queued);
		queued.clear();
		runs.forEach(Runnable::run);
	}

	/**
	 * Builds an entry comparing a file at HEAD with the same file in the working tree; both sides
	 * share one RepoRef made from the repository and the relative file path.
	 */
	private static ConfigCacheEntry headToWorkingTree(Path repo, String file) {
		final RepoRef ref = new RepoRef(new RepoRef(repo), Path.of(file));
		return new ConfigCacheEntry(new CompareItem(SideType.HEAD, ref, false), new CompareItem(SideType.WORKING_TREE, ref, false));
	}

	@Test
	void queuedComparesRunOneAfterAnotherAndAnItemAlreadyQueuedIsNotQueuedTwice() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		Files.writeString(repo.resolve("b.txt"), "b\n");
		git(repo, "add", "b.txt");
		git(repo, "commit", "-q", "-m", "b");
		Files.writeString(repo.resolve("file.txt"), "changed\n");
		final CompareQueue queue = new CompareQueue(new BackgroundTaskRunner(queued::add));
		final ConfigCacheEntry file = headToWorkingTree(repo, "file.txt");
		final ConfigCacheEntry b = headToWorkingTree(repo, "b.txt");

		// The same entry is submitted three times, the last time alongside b, yet only two tasks
		// are queued: file once and b once.
		submit(queue, repo, file);
		submit(queue, repo, file);
		submit(queue, repo, file, b);
		assertEquals(2, queued.size());
		runQueued();

		assertEquals(List.of("file.txt (Working Tree)", "b.txt (Working Tree)"), titles);
		assertEquals(2, results.size());

		// After its first run has finished, file can be queued again.
		submit(queue, repo, file);
		assertEquals(1, queued.size());
	}

	@Test
	void aFailedCompareHandsNothingOnAndLetsTheItemBeQueuedAgain() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		Files.writeString(repo.resolve("new.txt"), "new\n");
		final RepoRef ref = new RepoRef(new RepoRef(repo), Path.of("new.txt"));
		// new.txt was never committed, so its HEAD side has nothing to read, and the test expects
		// this compare to fail.
		final ConfigCacheEntry missing = new ConfigCacheEntry(new CompareItem(SideType.HEAD, ref, true), new CompareItem(SideType.WORKING_TREE, ref, false));
		final CompareQueue queue = new CompareQueue(new BackgroundTaskRunner(queued::add));

		submit(queue, repo, missing);
		runQueued();
		assertTrue(results.isEmpty());

		submit(queue, repo, missing);
		// The failed item no longer counts as queued, so a second submit queues it again.
		assertEquals(1, queued.size());
	}

	private RemoteCandidate selected(Path repo) {
		// Kept in the field so the AfterEach method disposes it.
		shell = new Shell(Display.getDefault());
		final ChooserPanel chooser = RemoteCandidates.createChooser("Remote:", shell);
		final List candidates = RemoteCandidates.collectCandidates(RemoteConfig2.fromPath(repo, GitConfig.DEFAULT), true);
		RemoteCandidates.selectInitialRemote(chooser, new RepoState(repo, ConfigFactory.getDefault()), candidates);
		return (RemoteCandidate) chooser.getSelection();
	}

	@Test
	void theRemoteTheCurrentBranchTracksIsChosenAmongSeveral() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		git(repo, "remote", "add", "origin", "https://github.com/team/app.git");
		git(repo, "remote", "add", "upstream", "https://gitlab.example.com/group/app.git");
		git(repo, "remote", "add", "mirror", "https://bitbucket.org/team/app.git");
		// The current branch main tracks upstream, so upstream's URL is expected even though
		// origin is also configured.
		git(repo, "config", "branch.main.remote", "upstream");
		git(repo, "config", "branch.main.merge", "refs/heads/main");

		assertEquals("https://gitlab.example.com/group/app.git", selected(repo).getUrl());
	}

	@Test
	void onADetachedHeadTheDefaultRemoteIsChosen() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		git(repo, "remote", "add", "upstream", "https://gitlab.example.com/group/app.git");
		git(repo, "remote", "add", "origin", "https://github.com/team/app.git");
		git(repo, "config", "branch.main.remote", "upstream");
		// On a detached HEAD there is no current branch, so main's upstream setting no longer
		// applies and the test expects origin's URL.
		git(repo, "checkout", "-q", "--detach");

		assertEquals("https://github.com/team/app.git", selected(repo).getUrl());
	}
}
