/*
 * Tests the four bisect menu items, start, good, bad and reset, both for when each is enabled and
 * for what invoking one does to the repository. items builds them over one ActionContext in that
 * fixed order, so positions 1, 2 and 3 are good, bad and reset. enabled calls update on each item
 * before reading its state, because the state depends on the repository the context holds at that
 * moment.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B27BisectMenuTest {
	@TempDir
	Path tmp;

	/**
	 * The Runnable::run executor runs submitted work on the calling thread, so an invoked item's
	 * git work is done before the next line.
	 */
	private final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

	private List<CheckableAction> items(ActionContext context) {
		return List.of(BisectMenuAction.createStartItem(context, services), BisectMenuAction.createGoodItem(context, services),
				BisectMenuAction.createBadItem(context, services), BisectMenuAction.createResetItem(context, services));
	}

	private static List<Boolean> enabled(List<CheckableAction> items) {
		return items.stream().map(item -> {
			item.update();
			return item.isEnabled();
		}).toList();
	}

	@Test
	void startAppliesWithoutOperationAndTheOthersOnlyWhileBisecting() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 2);
		final ActionContext context = new ActionContext();
		final List<CheckableAction> items = items(context);
		// With no repository set, no item is enabled.
		assertEquals(List.of(false, false, false, false), enabled(items));

		context.setRepoState(new RepoState(repo, ConfigFactory.getDefault()));
		assertEquals(List.of(true, false, false, false), enabled(items));

		git(repo, "bisect", "start");
		// During a bisect, start is disabled and the other three are enabled.
		assertEquals(List.of(false, true, true, true), enabled(items));

		// After bad, only reset stays enabled.
		git(repo, "bisect", "bad");
		assertEquals(List.of(false, false, false, true), enabled(items));
	}

	@Test
	void goodAndBadMoveTheBisectAndResetEndsIt() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 8);
		final String tip = git(repo, "rev-parse", "HEAD");
		git(repo, "bisect", "start");
		// With eight commits, HEAD~7 is the first one, so good and bad span the whole history.
		git(repo, "bisect", "good", "HEAD~7");
		final ActionContext context = new ActionContext();
		context.setRepoState(new RepoState(repo, ConfigFactory.getDefault()));
		final List<CheckableAction> items = items(context);

		// Bad on the tip moves HEAD to a commit between the two ends and records the tip as
		// refs/bisect/bad.
		items.get(2).invoke();
		final String middle = git(repo, "rev-parse", "HEAD");
		assertNotEquals(tip, middle);
		assertEquals(tip, git(repo, "rev-parse", "refs/bisect/bad"));

		// Good on that middle commit moves HEAD again and records the middle commit under
		// refs/bisect.
		items.get(1).invoke();
		assertNotEquals(middle, git(repo, "rev-parse", "HEAD"));
		assertTrue(git(repo, "for-each-ref", "refs/bisect").contains(middle));

		// Reset removes the bisect log, returns HEAD to the tip and leaves only start enabled.
		items.get(3).invoke();
		assertFalse(Files.exists(repo.resolve(".git/BISECT_LOG")));
		assertEquals(tip, git(repo, "rev-parse", "HEAD"));
		assertEquals(List.of(true, false, false, false), enabled(items));
	}
}
