/*
 * Covers submodule reset and rebase commands on repositories built with git. Dialogs are answered
 * by clicks queued with clickLater, or by a timer that drives the interactive rebase dialog. Most
 * commands run inline through a ServiceContext with Runnable::run. The interactive rebase runs on
 * a single-thread executor while the test pumps SWT events until it ends. Results are read back
 * with git rev-parse, git log and the working tree.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static norterex.SwtTestSupport.clickLater;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B34RebaseTest {
	@TempDir
	Path tmp;

	@Test
	void onlyGitSubmodulesOnOtherCommitsCanBeReset() {
		// Only GIT submodules in state DIVERGED or OLD_COMMITS can be reset; MODIFIED or type SVN
		// each refuse.
		final SubmoduleRef ref = new SubmoduleRef(new RepoState(tmp, ConfigFactory.getDefault()), UrlFactory.of("mod"));
		assertTrue(SubmoduleResetCommand.canResetSubmodule(new SubmoduleEntry(ref, SubmoduleType.GIT, SubmoduleState.DIVERGED)));
		assertTrue(SubmoduleResetCommand.canResetSubmodule(new SubmoduleEntry(ref, SubmoduleType.GIT, SubmoduleState.OLD_COMMITS)));
		assertFalse(SubmoduleResetCommand.canResetSubmodule(new SubmoduleEntry(ref, SubmoduleType.GIT, SubmoduleState.MODIFIED)));
		assertFalse(SubmoduleResetCommand.canResetSubmodule(new SubmoduleEntry(ref, SubmoduleType.SVN, SubmoduleState.DIVERGED)));
	}

	@Test
	void submoduleIsResetOnlyOnceTheQuestionIsConfirmed() throws Exception {
		final Path superRepo = B04GitTestSupport.repoWithCommits(tmp.resolve("super"), 1);
		git(superRepo, "submodule", "add", "-q", B04GitTestSupport.repoWithCommits(tmp.resolve("sub"), 2).toString(), "mod");
		git(superRepo, "commit", "-q", "-m", "submodule");
		final Path mod = superRepo.resolve("mod");
		git(mod, "checkout", "-q", "HEAD~1");
		// Recorded before any dialog, so the Cancel case can be shown to leave the submodule where
		// it is.
		final String checkedOut = git(mod, "rev-parse", "HEAD");
		final SubmoduleEntry submodule = new SubmoduleEntry(new SubmoduleRef(new RepoState(superRepo, ConfigFactory.getDefault()),
				UrlFactory.of("mod")), SubmoduleType.GIT, SubmoduleState.OLD_COMMITS);
		final ServiceContext ctx = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

		// Queues a button click so the dialog opened by the next call is answered.
		clickLater("Cancel");
		SubmoduleResetCommand.confirmReset(ctx, submodule);
		assertEquals(checkedOut, git(mod, "rev-parse", "HEAD"));

		clickLater("Reset");
		SubmoduleResetCommand.confirmReset(ctx, submodule);
		assertEquals(git(superRepo, "rev-parse", "HEAD:mod"), git(mod, "rev-parse", "HEAD"));
	}

	@Test
	void rebaseTaskRebasesTheCheckedOutBranchOntoTheTarget() throws Exception {
		final Path repo = branchesWithOneCommitEach();
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

		RebaseTask.create(RefName.of("refs/heads/main"), false, new RepoState(repo, ConfigFactory.getDefault()), services, new ProgressMonitor())
				.run(() -> false, ProtocolFlags.NONE);
		// topic has one commit past the base; once rebased onto main, its parent must be main's
		// tip.
		assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "topic~1"));
	}

	@Test
	void rebaseThatWouldLeaveTheStartCommitUnreachableRunsOnlyOnceConfirmed() throws Exception {
		final Path repo = branchesWithOneCommitEach();
		final String topic = git(repo, "rev-parse", "topic");
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
		final RepositoryTask task = RebaseTask.create(CacheIds.parse(git(repo, "rev-parse", "main")), new RepoState(repo, ConfigFactory.getDefault()),
				RefName.of("refs/heads/topic"), CacheIds.parse(topic), services, new ProgressMonitor());

		clickLater("Cancel");
		// Cancelling the question makes run throw TaskException and leaves topic on its start
		// commit.
		assertThrows(TaskException.class, () -> task.run(() -> false, ProtocolFlags.NONE));
		assertEquals(topic, git(repo, "rev-parse", "topic"));
	}

	@Test
	void interactiveRebaseFromAnAbbreviatedCommitReordersSquashesAndDropsThroughTheHelperServer() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		final String base = git(repo, "rev-parse", "HEAD");
		// Adds commits a, b and c on top of base, each adding one file.
		for (String name : new String[]{"a", "b", "c"}) {
			Files.writeString(repo.resolve(name + ".txt"), name);
			git(repo, "add", name + ".txt");
			git(repo, "commit", "-q", "-m", "add " + name);
		}
		// An abbreviated id of the commit that adds a, so the command has to resolve a short hash.
		final String first = git(repo, "rev-parse", "--short", "HEAD~2");
		final HelperServer server = new HelperServer(List.of(new RebaseInteractiveHandler()));
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			// Checks every 100 ms, up to 100 tries, for a visible shell titled as the interactive
			// rebase dialog, because it opens at an unknown moment.
			Display.getDefault().timerExec(100, new Runnable() {
				private int tries;

				@Override
				public void run() {
					for (Shell shell : Display.getDefault().getShells()) {
						if (shell.isVisible() && RebaseTexts.rebaseInteractiveTitle().equals(shell.getText())) {
							final Table table = SwtTestSupport.findAll(shell, Table.class).get(0);
							// Moves a row up, squashes it, then drops the row at index 2; the
							// assertions expect a and c squashed into one commit and b dropped.
							table.setSelection(2);
							SwtTestSupport.click(shell, "Move Up");
							SwtTestSupport.click(shell, "Squash");
							table.setSelection(2);
							SwtTestSupport.click(shell, "Drop");
							SwtTestSupport.click(shell, "Rebase");
							return;
						}
					}
					if (++tries < 100) {
						Display.getDefault().timerExec(100, this);
					}
				}
			});
			new InteractiveRebaseCommand(new ServiceContext(new ProgressMonitor(), executor, new ChangeNotifier()))
					.perform(new ActionRequest(new RepoState(repo, ConfigFactory.getDefault()), () -> new CommitSet(List.of(() -> first), null)));
			executor.shutdown();
			// Keeps the SWT event loop running, so the timer and the dialog work, until the
			// executor's single task has ended.
			SwtTestSupport.pumpUntil(executor::isTerminated);
		} finally {
			server.close();
		}
		// One commit on top of base, holding the messages of a and c, and b.txt gone.
		assertEquals(base, git(repo, "rev-parse", "HEAD~1"));
		assertEquals("add a\n\nadd c", git(repo, "log", "-1", "--format=%B"));
		assertFalse(Files.exists(repo.resolve("b.txt")));
	}

	@Test
	void interactiveRebaseFromACommitOutsideHeadsHistoryEndsWithAMessageOnly() throws Exception {
		final Path repo = branchesWithOneCommitEach();
		final String topic = git(repo, "rev-parse", "topic");
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

		assertNotNull(InteractiveRebaseBase.create(new RepoState(repo, ConfigFactory.getDefault()), CacheIds.parse(git(repo, "rev-parse", "main")), services,
				new GitContext(() -> false), () -> null, new ProgressMonitor()).run(() -> false, ProtocolFlags.NONE));
		assertEquals(topic, git(repo, "rev-parse", "HEAD"));
	}

	/**
	 * Builds one base commit, then topic with topic.txt and main with main.txt, each one commit
	 * past base, and leaves topic checked out. It relies on the repository's first branch being
	 * named main.
	 */
	private Path branchesWithOneCommitEach() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		git(repo, "checkout", "-q", "-b", "topic");
		Files.writeString(repo.resolve("topic.txt"), "topic");
		git(repo, "add", "topic.txt");
		git(repo, "commit", "-q", "-m", "topic");
		git(repo, "checkout", "-q", "main");
		Files.writeString(repo.resolve("main.txt"), "main");
		git(repo, "add", "main.txt");
		git(repo, "commit", "-q", "-m", "main");
		git(repo, "checkout", "-q", "topic");
		return repo;
	}
}
