/*
 * Runs repository-list actions on a Navigator filled with store entries: moving the selected entry
 * up and down, back and forward through earlier selections, stepping through the list, and a
 * transfer action that aborts a stopped rebase. Each action is either run directly or wrapped in
 * an ActionCommand with the shared ActionContext.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Config;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B42RepositoryListCommandsTest {
	@TempDir
	Path dir;

	/**
	 * Runnable::run runs whatever it is handed at once on the calling thread.
	 */
	private final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
	private final ActionContext context = new ActionContext();

	/**
	 * Entries are added in argument order, so listOf(a, b, c) lists a, b, c.
	 */
	private Navigator listOf(RepositoryEntry... entries) {
		final Navigator list = new Navigator();
		for (RepositoryEntry entry : entries) {
			list.add(entry);
		}
		return list;
	}

	@Test
	void moveUpAndDownShiftTheSelectedRepositoryInTheList() {
		final RepositoryStore store = new RepositoryStore();
		final RepositoryEntry a = store.add(dir.resolve("a"));
		final RepositoryEntry b = store.add(dir.resolve("b"));
		final RepositoryEntry c = store.add(dir.resolve("c"));
		final Navigator list = listOf(a, b, c);
		list.select(Set.of(c));
		final MoveRepositoryUpAction up = new MoveRepositoryUpAction(services, list);

		// c starts at index 2; the first move puts it at index 1 and the second at index 0, giving
		// c, a, b, where the up action reports itself disabled.
		new ActionCommand(up, context).run();
		new ActionCommand(up, context).run();

		assertEquals(List.of(c, a, b), list.getEntries());
		assertFalse(up.isEnabled(context));
		// One move down from the top swaps c with a, giving a, c, b, and the selection still holds
		// only c.
		new ActionCommand(new MoveRepositoryDownAction(services, list), context).run();
		assertEquals(List.of(a, c, b), list.getEntries());
		assertEquals(Set.of(c), list.getSelectedRepositories());
	}

	@Test
	void backAndForwardReturnToTheRepositoriesShownBefore() {
		final RepositoryStore store = new RepositoryStore();
		final RepositoryEntry a = store.add(dir.resolve("a"));
		final RepositoryEntry b = store.add(dir.resolve("b"));
		final Navigator list = listOf(a, b);
		list.select(Set.of(a));
		// Stepping down from a selects b. Back then returns to a, forward returns to b, and a
		// second forward has nothing further to go to, so b stays selected.
		new NavigateDownAction(context, list).run();

		list.getBackAction().run();
		assertEquals(Set.of(a), list.getSelectedRepositories());
		new ForwardAction(context, list).run();
		assertEquals(Set.of(b), list.getSelectedRepositories());
		new ForwardAction(context, list).run();
		assertEquals(Set.of(b), list.getSelectedRepositories());
	}

	@Test
	void navigatingStartsAtTheFirstRepositoryAndStopsAtTheEnds() {
		final RepositoryStore store = new RepositoryStore();
		final RepositoryEntry a = store.add(dir.resolve("a"));
		final RepositoryEntry b = store.add(dir.resolve("b"));
		final Navigator list = listOf(a, b);

		// With nothing selected, the first step down selects a. Two more steps stop at b, the last
		// entry, and one step up returns to a.
		new NavigateDownAction(context, list).run();
		assertEquals(Set.of(a), list.getSelectedRepositories());
		new NavigateDownAction(context, list).run();
		new NavigateDownAction(context, list).run();
		assertEquals(Set.of(b), list.getSelectedRepositories());
		new NavigateUpAction(context, list).run();
		assertEquals(Set.of(a), list.getSelectedRepositories());
	}

	@Test
	void cancelTransferAbortsTheRebaseThatStopped() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		git(repo, "checkout", "-q", "-b", "topic");
		Files.writeString(repo.resolve("file.txt"), "topic");
		git(repo, "commit", "-q", "-am", "topic");
		git(repo, "checkout", "-q", "main");
		Files.writeString(repo.resolve("file.txt"), "main");
		git(repo, "commit", "-q", "-am", "main");
		git(repo, "checkout", "-q", "topic");
		// Both branches changed file.txt, so rebasing topic onto main stops on a conflict; waitFor
		// only waits for git to end and its exit status is not checked.
		new ProcessBuilder("git", "-c", "user.name=Test", "-c", "user.email=test@example.com", "rebase", "main").directory(repo.toFile()).start().waitFor();
		final RepoState state = new RepoState(repo, ConfigFactory.getDefault());
		context.setRepoState(state);
		// DiffContext and TransferQueue are passed as empty anonymous implementations.
		final TransferAction transfer = new TransferAction(new DiffContext() {
		}, services, new ConfigStore(new Config()), new TransferQueue() {
		}, state);

		new ActionCommand(new TransferControlAction(false, transfer, services, state), context).run();

		// The rebase-merge directory being gone, with topic checked out and holding its own
		// content, shows that the rebase was aborted rather than completed.
		assertFalse(Files.exists(repo.resolve(".git/rebase-merge")));
		assertEquals("topic", git(repo, "branch", "--show-current"));
		assertEquals("topic", git(repo, "show", "HEAD:file.txt"));
	}
}
