/*
 * Exercises pushing and checking out through the application's actions against small real
 * repositories. The push test opens the push dialog and clicks its Push button from a display
 * timer, then checks the bare remote and the upstream config. A second test calls the dialog's
 * listener directly to see a non-fast-forward push rejected. The last test runs a checkout action
 * and checks HEAD, its failure callback and the refresh flag.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B24PushCheckoutTest {
	@TempDir
	Path tmp;

	/**
	 * Creates an empty bare repository and a one-commit repository with that bare repository added
	 * as origin by file URI.
	 */
	private Path repoWithRemote() throws Exception {
		final Path remote = tmp.resolve("remote.git");
		B04GitTestSupport.git(tmp, "init", "-q", "--bare", remote.toString());
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		B04GitTestSupport.git(repo, "remote", "add", "origin", remote.toUri().toString());
		return repo;
	}

	@Test
	void pushesCurrentBranchAndSetsUpstream() throws Exception {
		final Path repo = repoWithRemote();
		final ActionContext context = new ActionContext();
		context.setRepoState(new RepoState(repo, ConfigFactory.getDefault()));
		// Runnable::run makes the service context run its tasks on the calling thread.
		final PushBranchAction action = new PushBranchAction(context, new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier()));
		assertTrue(action.isEnabled(context));

		final Display display = Display.getDefault();
		// Re-arms itself every 100 ms until a visible shell titled "Push" appears, then clicks
		// Push once. An anonymous class is used so run() can schedule itself through this.
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if ("Push".equals(shell.getText()) && shell.isVisible()) {
						SwtTestSupport.click(shell, "Push");
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
		action.invoke();

		assertEquals(B04GitTestSupport.git(repo, "rev-parse", "HEAD"), B04GitTestSupport.git(tmp.resolve("remote.git"), "rev-parse", "refs/heads/main"));
		// The push is expected to set main's upstream remote to origin.
		assertEquals("origin", B04GitTestSupport.git(repo, "config", "branch.main.remote"));
	}

	@Test
	void reportsRejectedNonFastForwardPush() throws Exception {
		final Path repo = repoWithRemote();
		// Amending after the push rewrites the pushed commit, so the remote's main is no longer an
		// ancestor and the next push is non-fast-forward.
		B04GitTestSupport.git(repo, "push", "-q", "origin", "main");
		B04GitTestSupport.git(repo, "commit", "-q", "--amend", "-m", "rewritten");
		final RepoState state = new RepoState(repo, ConfigFactory.getDefault());
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
		// The dialog is only constructed, never opened, because the listener needs one. Its shell
		// is disposed in finally.
		final PushDialog dialog = new PushDialog(null, BranchStatus.of(state), List.of("refs/heads/main"), null, false, services.getPreferences(), new ProgressMonitor());
		try {
			// origin is the only remote configured, so it is the first.
			final Remote origin = state.getSnapshot().getRemoteConfig().getRemotes().get(0);
			final PushDialogListener listener = new PushDialogListener(services, state, dialog, null, origin);
			final GitException e = assertThrows(GitException.class, () -> listener.push(new RepoCommandExecutor(repo, ConfigFactory.getDefault()),
					"refs/heads/main", false, false, Reporter.DEFAULT, ProtocolFlags.NONE));
			assertTrue(e.getMessage().contains("rejected"), e.getMessage());
		}
		finally {
			dialog.getShell().dispose();
		}
	}

	@Test
	void checkoutActionSwitchesToBranch() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 2);
		// feature starts one commit behind main.
		B04GitTestSupport.git(repo, "branch", "feature", "HEAD~1");
		final RefName feature = RefName.fromName("feature");
		final List<String> failures = new ArrayList<>();
		final RepoRef ref = new RepoRef(repo);
		final ChangeNotifier notifier = new ChangeNotifier();
		try (RepoContext environment = new RepoContext(ref, ConfigFactory.getDefault())) {
			final RepoRequest request = new RepoRequest(feature);
			// Failure messages are collected so the test can require that none arrived.
			final CheckoutAction action = new CheckoutAction(new CheckoutSession(feature, true, new ProgressMonitor(), (r, message, monitor) -> failures.add(message)),
					environment, request, ref);
			// run returns true when the checkout succeeded.
			assertTrue(action.run(environment, request, new OperationState(notifier), ClientFlags.NONE, ProtocolFlags.NONE));
		}
		assertEquals("feature", B04GitTestSupport.git(repo, "rev-parse", "--abbrev-ref", "HEAD"));
		assertEquals(B04GitTestSupport.git(repo, "rev-parse", "main~1"), B04GitTestSupport.git(repo, "rev-parse", "HEAD"));
		assertTrue(failures.isEmpty(), failures.toString());
		assertTrue(notifier.isRefreshNeeded());
	}
}
