/*
 * Tests the review start and finish actions and opening a linked worktree. Reviews are read back
 * through ReviewUtil.loadEntries for the repository, with the other arguments null or empty.
 * Worktree opening is checked through the navigator's entries.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static norterex.SwtTestSupport.clickLater;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B41WindowCommandsTest {
	@TempDir
	Path dir;

	private final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

	private ActionContext context(Path repo) {
		final ActionContext context = new ActionContext();
		context.setRepoState(new RepoState(repo, ConfigFactory.getDefault()));
		return context;
	}

	@Test
	void startReviewStoresAnOpenReviewOfTheCurrentBranchAndFinishReviewResolvesIt() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		// feature branches from main at the same commit, so the review has feature as source and
		// main as target.
		git(repo, "checkout", "-q", "-b", "feature");
		final ActionContext context = context(repo);

		// Answers the start-review dialog; a second OK is queued for the finish dialog.
		clickLater("OK");
		new StartReviewAction(null, context, services).run();
		final List<ReviewEntry> started = ReviewUtil.loadEntries(null, null, null, Set.of(), null, new GitCommitRequest(repo));
		assertEquals(1, started.size());
		assertEquals("refs/heads/feature", started.get(0).getSourceBranch());
		assertEquals("refs/heads/main", started.get(0).getTargetBranch());
		assertEquals("open", started.get(0).getState());

		clickLater("OK");
		// The lock source is an anonymous implementation with only its default methods.
		new ReviewFinishAction(new ReadWriteLockSource() {
		}, context, services).run();
		assertEquals("resolved", ReviewUtil.loadEntries(null, null, null, Set.of(), null, new GitCommitRequest(repo)).get(0).getState());
	}

	@Test
	void worktreeOpenAddsThePickedWorktreeToTheWindowsRoots() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		final Path linked = dir.resolve("linked");
		git(repo, "worktree", "add", "-q", linked.toString());
		final Navigator navigator = new Navigator();
		// nanoTime gives each run a preference node of its own, so earlier runs leave no roots
		// behind in this one.
		final RootStateSource roots = new RepositoryFilter(new RepositoryStore(), new PreferenceStore(Preferences.userRoot().node("norterex-f4-test-" + System.nanoTime())));
		clickLater("OK");
		new WorktreeOpenAction(services, new MenuCommandsBuilder() {
		}, new Scaler() {
		}, roots, navigator).perform(context(repo));
		// Both paths are resolved to real paths so the comparison holds when the temporary
		// directory is reached through a symlink.
		assertEquals(linked.toRealPath(), navigator.getEntries().get(0).getLocation().toRealPath());
	}
}
