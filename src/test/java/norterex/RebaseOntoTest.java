/*
 * Runs the rebase-branch action end to end on a real repository where topic and main have
 * diverged, then checks the resulting history. The dialogs of the action are answered from SWT
 * timers. A helper server with the interactive-rebase handler stays open while the action runs,
 * and the test waits by pumping the display until the executor of the action has finished.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RebaseOntoTest {
	@TempDir
	Path tmp;

	@Test
	void rebaseOntoRebasesTheCurrentBranchOntoTheChosenOneThroughTheTodoList() throws Exception {
		final Path repo = rebaseTopicOntoMain(todo -> {
		});
		assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "topic~1"));
	}

	@Test
	void anAuthorEnteredInTheTodoListIsAmendedIntoTheCommit() throws Exception {
		final Path repo = rebaseTopicOntoMain(todo -> {
			SwtTestSupport.findAll(todo, Table.class).get(0).setSelection(0);
			SwtTestSupport.findAll(todo, Text.class).get(1).setText("Ann Other <ann@example.org>");
		});
		assertEquals("Ann Other <ann@example.org> topic", git(repo, "log", "-1", "--format=%an <%ae> %s"));
	}

	private Path rebaseTopicOntoMain(Consumer<Shell> todo) throws Exception {
		// One commit on main, a topic commit adding a file, then an empty commit on main, so topic
		// lacks the newest main commit; topic is checked out last because the action rebases the
		// current branch.
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		git(repo, "checkout", "-q", "-b", "topic");
		Files.writeString(repo.resolve("topic.txt"), "topic");
		git(repo, "add", "topic.txt");
		git(repo, "commit", "-q", "-m", "topic");
		git(repo, "checkout", "-q", "main");
		git(repo, "commit", "-q", "--allow-empty", "-m", "main");
		git(repo, "checkout", "-q", "topic");
		final HelperServer server = new HelperServer(List.of(new RebaseInteractiveHandler()));
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			Display.getDefault().timerExec(100, new Runnable() {
				private int tries;

				@Override
				public void run() {
					for (Shell shell : Display.getDefault().getShells()) {
						if (shell.isVisible() && RebaseTexts.rebaseInteractiveTitle().equals(shell.getText())) {
							todo.accept(shell);
							SwtTestSupport.click(shell, "Rebase");
							return;
						}
					}
					if (++tries < 100) {
						Display.getDefault().timerExec(100, this);
					}
				}
			});
			final ActionContext context = new ActionContext();
			context.setRepoState(new RepoState(repo, ConfigFactory.getDefault()));
			SwtTestSupport.clickLater("OK");
			new RebaseBranchAction(new ServiceContext(new ProgressMonitor(), executor, new ChangeNotifier())).perform(context);
			// Shutdown lets the executor terminate once the queued work of the action is done,
			// while pumping the display meanwhile keeps dialogs and timers running.
			executor.shutdown();
			SwtTestSupport.pumpUntil(executor::isTerminated);
		} finally {
			server.close();
		}
		return repo;
	}
}
