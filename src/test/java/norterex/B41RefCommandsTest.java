/*
 * Tests ref actions against fresh repositories: stash pop, worktree remove, merge and rebase.
 * Dialog answers are queued with clickLater before the blocking perform call, and they take effect
 * once the dialog runs the event loop. context() builds an ActionContext from the repository state
 * and a selection with no commits and an optional ref.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static norterex.SwtTestSupport.clickLater;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B41RefCommandsTest {
	@TempDir
	Path dir;

	/**
	 * Runnable::run runs tasks at once, so each perform call is finished by the time the
	 * assertions run.
	 */
	private final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

	private ActionContext context(Path repo, RefName selected) {
		final ActionContext context = new ActionContext();
		context.setRepoState(new RepoState(repo, ConfigFactory.getDefault()));
		context.setSelection(new CommitSet(List.of(), selected));
		return context;
	}

	@Test
	void stashPopAppliesAndRemovesThePickedStash() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		Files.writeString(repo.resolve("file.txt"), "stashed");
		// The stash push puts file.txt back to its committed content. The pop must bring back
		// "stashed" and leave the stash list empty.
		git(repo, "stash", "push", "-q");
		clickLater("OK");
		new StashPopAction(services).perform(context(repo, null));
		assertEquals("", git(repo, "stash", "list"));
		assertEquals("stashed", Files.readString(repo.resolve("file.txt")));
	}

	@Test
	void worktreeRemoveDeletesThePickedWorktreeOnceConfirmed() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		final Path linked = dir.resolve("linked");
		git(repo, "worktree", "add", "-q", linked.toString());
		clickLater("OK");
		// The removal asks twice: OK answers the first dialog, and the timer clicks Remove half a
		// second later for the second.
		Display.getDefault().timerExec(500, () -> clickLater("Remove"));
		new WorktreeRemoveAction(services).perform(context(repo, null));
		assertTrue(Files.notExists(linked));
		// One line left in the worktree list means only the main worktree remains.
		assertEquals(1, git(repo, "worktree", "list").lines().count());
	}

	@Test
	void mergeRefBringsTheSelectedBranchIntoTheCurrentOne() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		git(repo, "checkout", "-q", "-b", "feature");
		Files.writeString(repo.resolve("file.txt"), "feature");
		git(repo, "commit", "-q", "-am", "feature work");
		// main is still at the base commit, so merging feature leaves main at the same commit as
		// feature.
		git(repo, "checkout", "-q", "main");
		final MergeRefAction merge = new MergeRefAction(services, new ActionContext());
		final ActionContext context = context(repo, RefName.branch("feature"));
		assertTrue(merge.isEnabled(context));
		clickLater("Merge");
		merge.perform(context);
		assertEquals(git(repo, "rev-parse", "feature"), git(repo, "rev-parse", "main"));
	}

	@Test
	void rebaseRefRebasesTheCurrentBranchOntoTheSelectedOne() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		// topic starts at HEAD~1 and gets one commit of its own, while main has one more commit.
		// Selecting the current branch topic disables the rebase and selecting main enables it.
		// Afterwards topic~1 equals main.
		git(repo, "checkout", "-q", "-b", "topic", "HEAD~1");
		Files.writeString(repo.resolve("topic.txt"), "topic");
		git(repo, "add", "topic.txt");
		git(repo, "commit", "-q", "-m", "topic work");
		final RebaseRefAction rebase = new RebaseRefAction(services);
		assertFalse(rebase.isEnabled(context(repo, RefName.branch("topic"))));
		final ActionContext context = context(repo, RefName.branch("main"));
		assertTrue(rebase.isEnabled(context));
		clickLater("Rebase");
		rebase.perform(context);
		assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "topic~1"));
	}
}
