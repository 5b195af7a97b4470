/*
 * Runs history-rewriting operations against real temporary repositories. It covers bisect good and
 * bad, squashing two adjacent commits and rebasing what follows, and splitting files off a commit
 * into a following commit. Commits are described to the code under test by GraphNode objects built
 * from git output. Collaborators that these paths do not use are passed as null or as a proxy
 * whose methods return false or null. UI callbacks run at once on the test thread, so every
 * assertion can follow its call directly.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B20Test {
	@TempDir
	Path tmp;

	private static Path repo(Path dir, int commits) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir, commits);
		git(repo, "config", "user.name", "Test");
		git(repo, "config", "user.email", "test@example.com");
		return repo;
	}

	/**
	 * The node gets the commit's subject and only its first parent, taken from rev^. When a parent
	 * node is given it is linked, so that the squash can see that two nodes are adjacent.
	 */
	private static GraphNode node(Path repo, String rev, GraphNode parent) throws Exception {
		final CommitId id = CacheIds.parse(git(repo, "rev-parse", rev));
		final GraphNode node = new GraphNode(id);
		node.ref = new CommitInfo(id.getHash(), git(repo, "log", "-1", "--format=%s", rev), List.of(CacheIds.parse(git(repo, "rev-parse", rev + "^"))), null, null, null, null);
		node.rewriteStatus = RewriteStatus.OK;
		if (parent != null) {
			node.linkParent(parent);
		}
		return node;
	}

	@Test
	void bisectGoodMovesTheBisectAndSelectsTheNewHead() throws Exception {
		final Path repo = repo(tmp.resolve("repo"), 6);
		// With six commits, bad at HEAD and good at HEAD~5, git checks out a commit between them,
		// which is the starting HEAD recorded next.
		git(repo, "bisect", "start");
		git(repo, "bisect", "bad");
		git(repo, "bisect", "good", "HEAD~5");
		final String before = git(repo, "rev-parse", "HEAD");
		final List<CommitSelection> selected = new ArrayList<>();
		final SelectionListener listener = () -> { };
		final CommitSelector selector = new CommitSelector() {
			@Override
			public SelectionListener getSelectionListener() {
				return listener;
			}

			@Override
			public void select(CommitSelection selection, boolean scrollOnly, SelectionListener l) {
				selected.add(selection);
			}
		};
		// Marking the checked-out commit as good makes git move HEAD again. The returned result
		// has to be run separately before the selector sees the new head.
		final TaskResult result = new BisectGoodAction(new RepoState(repo, ConfigFactory.getDefault()), null, listener, selector, Reporter.DEFAULT).run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		final String after = git(repo, "rev-parse", "HEAD");
		assertFalse(before.equals(after));
		result.runInEdt(new ProgressMonitor());
		assertEquals(after, selected.get(0).getTarget().getHash());
		// Marking the new head as bad must move HEAD once more, so both directions of the bisect
		// step are covered.
		new BisectBadAction(new RepoState(repo, ConfigFactory.getDefault()), null, null, selector, Reporter.DEFAULT).run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		assertFalse(after.equals(git(repo, "rev-parse", "HEAD")));
	}

	@Test
	void bisectBadWithoutBisectFails() throws Exception {
		final Path repo = repo(tmp.resolve("repo"), 2);
		// Without "git bisect start", git exits with an error code. The action reports this as a
		// TaskException whose cause is an ExitCodeException.
		final TaskException e = assertThrows(TaskException.class, () -> new BisectBadAction(new RepoState(repo, ConfigFactory.getDefault()), null, null, null, Reporter.DEFAULT).run(ClientFlags.DEFAULT, ProtocolFlags.NONE));
		assertInstanceOf(ExitCodeException.class, e.getCause());
	}

	@Test
	void squashesTwoCommitsAndRebasesTheRest() throws Exception {
		final Path repo = repo(tmp.resolve("repo"), 5);
		final String tree = git(repo, "rev-parse", "HEAD^{tree}");
		final RepoState state = new RepoState(repo, ConfigFactory.getDefault());
		// c1 is "commit 2" and c2 is "commit 3", its child, so the two nodes are linked as parent
		// and child.
		final GraphNode c1 = node(repo, "HEAD~2", null);
		final GraphNode c2 = node(repo, "HEAD~1", c1);
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
		final SquashOperation squash = new SquashOperation(null, services, new ActionProgress(), new SquashOptions(services), services.getHelpProvider(), null, false, services);
		// HEAD~1 and HEAD~3 are not adjacent, since HEAD~2 lies between them, and the selection is
		// reported as not applicable.
		assertFalse(squash.isApplicable(CommitSelection.of(List.of(c2, node(repo, "HEAD~3", null)), null, state)));
		squash.createOperation(new CommitEntry(c2, state), new CommitEntry(c1, state), "Squashed", null, new ActionProgress()).run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		// "commit 2" and "commit 3" are replaced by one "Squashed" commit, and "commit 4" is
		// rebased onto it. The final tree must equal the tree before the squash because only
		// history changed.
		assertEquals("commit 4\nSquashed\ncommit 1\ncommit 0", git(repo, "log", "--format=%s"));
		assertEquals(tree, git(repo, "rev-parse", "HEAD^{tree}"));
	}

	@Test
	void splitsOffFilesIntoASecondCommit() throws Exception {
		final Path repo = repo(tmp.resolve("repo"), 1);
		Files.writeString(repo.resolve("a.txt"), "a");
		Files.writeString(repo.resolve("b.txt"), "b");
		git(repo, "add", ".");
		git(repo, "commit", "-q", "-m", "two files");
		Files.writeString(repo.resolve("c.txt"), "c");
		git(repo, "add", ".");
		git(repo, "commit", "-q", "-m", "later");
		final CommitId commit = CacheIds.parse(git(repo, "rev-parse", "HEAD~1"));
		final RepoState state = new RepoState(repo, ConfigFactory.getDefault());
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
		// The proxy answers every boolean method with false and every other method with null.
		final Repo window = (Repo) Proxy.newProxyInstance(Repo.class.getClassLoader(), new Class<?>[] {Repo.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
		// The last argument runs the given work at once, so the rewrite is done when run()
		// returns.
		final SplitOffFilesAction action = new SplitOffFilesAction(window, services, (commits, name, run) -> run.run());
		final List<FileRef> files = List.of(new FileRef(repo.resolve("b.txt")));
		// The default Display is created before TaskDialog builds its shell, which needs a display
		// on this thread.
		Display.getDefault();
		final TaskDialog dialog = new TaskDialog("", "sgSplitOffFiles", "Split Off", "", "", "Split Off", null, null, services.getSettings(), "test.splitOff", services.getHelpProvider(), new ProgressMonitor());
		dialog.setMessage("only b");
		new SplitOffCallback(action, dialog, state, commit, files).run();
		dialog.getShell().dispose();
		// The dialog's message names the new commit, which is placed after "two files". The
		// original keeps only a.txt, the new commit holds only b.txt, and "later" is rebased on
		// top.
		assertEquals("later\nonly b\ntwo files\ncommit 0", git(repo, "log", "--format=%s"));
		assertEquals("b.txt", git(repo, "show", "--name-only", "--format=", "HEAD~1"));
		assertEquals("a.txt", git(repo, "show", "--name-only", "--format=", "HEAD~2"));
	}

	@Test
	void splitOffOfAllFilesIsRefusedBeforeAnyRewrite() throws Exception {
		final Path repo = repo(tmp.resolve("repo"), 2);
		final String head = git(repo, "rev-parse", "HEAD");
		final RepoState state = new RepoState(repo, ConfigFactory.getDefault());
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
		final Repo window = (Repo) Proxy.newProxyInstance(Repo.class.getClassLoader(), new Class<?>[] {Repo.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
		Display.getDefault();
		final TaskDialog dialog = new TaskDialog("", "sgSplitOffFiles", "Split Off", "", "", "Split Off", null, null, services.getSettings(), "test.splitOff", services.getHelpProvider(), new ProgressMonitor());
		dialog.setMessage("all");
		// Only file.txt is named for splitting off. HEAD must keep its hash, which shows that the
		// request was refused before any commit was rewritten.
		new SplitOffCallback(new SplitOffFilesAction(window, services, (commits, name, run) -> run.run()), dialog, state, CacheIds.parse(head), List.of(new FileRef(repo.resolve("file.txt")))).run();
		dialog.getShell().dispose();
		assertEquals(head, git(repo, "rev-parse", "HEAD"));
	}
}
