/*
 * Runs conflict resolution on selected files of a really conflicted repository and checks the
 * worktree, the index and the change notifications it leaves. Each resolve call uses an executor
 * that runs tasks on the calling thread, so plain resolutions finish before the assertions. Where
 * the conflict solver or a dialog is involved, the test pumps the display. A listener records
 * conflict-solver requests instead of opening a solver, and the submodule case answers the resolve
 * dialog from an SWT timer.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResolveSelectionTest {
	@TempDir
	Path tmp;
	/**
	 * Collects the change notifications of every resolve in a test, keyed by repository.
	 */
	private final ChangeNotifier states = new ChangeNotifier();
	private final List<RepoRef> solverRequests = new ArrayList<>();
	private final ResolveListener listener = new ResolveListener() {
		@Override
		public boolean isSwapped() {
			return false;
		}

		@Override
		public void openConflictSolver(RepoRef file) {
			solverRequests.add(file);
		}
	};

	/**
	 * User name and email come from -c options, and the exit status is not checked, since a merge
	 * that stops with conflicts exits nonzero.
	 */
	private static void gitAllowingConflicts(Path dir, String... args) throws Exception {
		final List<String> cmd = new ArrayList<>(List.of("git", "-c", "user.name=Test", "-c", "user.email=test@example.com"));
		cmd.addAll(List.of(args));
		new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start().waitFor();
	}

	/**
	 * The shared helper leaves a.txt and b.txt both in conflict, with our and their content
	 * differing in each.
	 */
	private Path conflictedRepo() throws Exception {
		return B04GitTestSupport.conflictedRepo(tmp.resolve("repo"));
	}

	/**
	 * Wraps each file as a reference and runs the resolution at once, and because Runnable::run is
	 * the executor, submitted tasks run inside run().
	 */
	private void resolve(Path repo, ResolveOption option, boolean stage, Path... files) {
		final List<RepoRef> refs = new ArrayList<>();
		for (Path file : files) {
			refs.add(new RepoRef(file));
		}
		final ProgressMonitor monitor = new ProgressMonitor();
		final ServiceContext context = new ServiceContext(monitor, Runnable::run, states);
		new ResolveSelection(new ResolveRunner(option, stage), context, refs, new RepoLocation(repo), listener, monitor, new TaskName("Resolve")).run();
	}

	@Test
	void theirsResolvesEverySelectedFileAndStagesIt() throws Exception {
		final Path repo = conflictedRepo();
		// Both files get their side's content, nothing remains unmerged, both show as staged
		// modifications, and the notifier records a change for the repository.
		resolve(repo, ResolveOption.THEIRS, true, repo.resolve("a.txt"), repo.resolve("b.txt"));
		assertEquals("their a\n", Files.readString(repo.resolve("a.txt")));
		assertEquals("their b\n", Files.readString(repo.resolve("b.txt")));
		assertEquals("", B04GitTestSupport.git(repo, "ls-files", "-u"));
		assertEquals("M  a.txt\nM  b.txt", B04GitTestSupport.git(repo, "status", "--porcelain"));
		assertTrue(states.getChanges().get(new RepoRef(repo)).contains(ChangeKind.CHANGED));
	}

	@Test
	void oursWithoutStagingLeavesTheFileInConflict() throws Exception {
		final Path repo = conflictedRepo();
		// Without staging, a.txt takes our content but stays unmerged, and b.txt, which is not
		// selected, keeps its conflict markers.
		resolve(repo, ResolveOption.OURS, false, repo.resolve("a.txt"));
		assertEquals("our a\n", Files.readString(repo.resolve("a.txt")));
		assertTrue(Files.readString(repo.resolve("b.txt")).contains("<<<<<<<"));
		assertEquals("UU a.txt\nUU b.txt", B04GitTestSupport.git(repo, "status", "--porcelain"));
	}

	@Test
	void asIsStagesTheMergedContent() throws Exception {
		final Path repo = conflictedRepo();
		// The file is edited before it is resolved as is, so the staged blob is exactly the edited
		// text.
		Files.writeString(repo.resolve("a.txt"), "merged a\n");
		resolve(repo, ResolveOption.ASIS, true, repo.resolve("a.txt"));
		assertEquals("merged a", B04GitTestSupport.git(repo, "show", ":a.txt"));
		assertEquals("M  a.txt\nUU b.txt", B04GitTestSupport.git(repo, "status", "--porcelain"));
	}

	@Test
	void conflictSolverOpensForOneFile() throws Exception {
		final Path repo = conflictedRepo();
		// For one ordinary file the solver option only asks the listener to open the solver and
		// leaves the index conflicted, and the request is awaited by pumping the display.
		resolve(repo, ResolveOption.CONFLICT_SOLVER, false, repo.resolve("b.txt"));
		SwtTestSupport.pumpUntil(() -> !solverRequests.isEmpty());
		assertEquals(List.of(new RepoRef(repo.resolve("b.txt"))), solverRequests);
		assertEquals("UU a.txt\nUU b.txt", B04GitTestSupport.git(repo, "status", "--porcelain"));
	}

	@Test
	void submoduleConflictChecksOutAndStagesTheirCommit() throws Exception {
		// The submodule gets two branches off main with one empty commit each, so the superproject
		// can record two different pointers for it.
		final Path sub = B04GitTestSupport.repoWithCommits(tmp.resolve("sub"), 1);
		B04GitTestSupport.git(sub, "checkout", "-q", "-b", "theirs");
		B04GitTestSupport.git(sub, "commit", "-q", "--allow-empty", "-m", "their pointer");
		final String theirCommit = B04GitTestSupport.git(sub, "rev-parse", "HEAD");
		B04GitTestSupport.git(sub, "checkout", "-q", "-b", "ours", "main");
		B04GitTestSupport.git(sub, "commit", "-q", "--allow-empty", "-m", "our pointer");
		final String ourCommit = B04GitTestSupport.git(sub, "rev-parse", "HEAD");
		B04GitTestSupport.git(sub, "checkout", "-q", "main");
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("super"), 1);
		// Main and other each commit a different submodule pointer, so merging other leaves mod
		// unmerged.
		B04GitTestSupport.git(repo, "submodule", "add", "-q", sub.toString(), "mod");
		B04GitTestSupport.git(repo, "commit", "-q", "-m", "add submodule");
		B04GitTestSupport.git(repo, "checkout", "-q", "-b", "other");
		B04GitTestSupport.git(repo.resolve("mod"), "checkout", "-q", theirCommit);
		B04GitTestSupport.git(repo, "commit", "-q", "-am", "their pointer");
		B04GitTestSupport.git(repo, "checkout", "-q", "main");
		B04GitTestSupport.git(repo.resolve("mod"), "checkout", "-q", ourCommit);
		B04GitTestSupport.git(repo, "commit", "-q", "-am", "our pointer");
		gitAllowingConflicts(repo, "merge", "other");
		assertEquals("UU mod", B04GitTestSupport.git(repo, "status", "--porcelain"));

		final Display display = Display.getDefault();
		final boolean[] answered = new boolean[1];
		// Waits for the resolve dialog by its title, picks the option to check out the version of
		// theirs, confirms with OK and records the answer, retrying every 100 ms until then.
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (!shell.isDisposed() && shell.isVisible() && "Resolve Conflict".equals(shell.getText())) {
						final Button theirs = button(shell, "Check out and set submodule pointer to 'theirs' version");
						theirs.setSelection(true);
						theirs.notifyListeners(SWT.Selection, null);
						button(shell, "OK").notifyListeners(SWT.Selection, null);
						answered[0] = true;
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
		// This submodule conflict is answered through the dialog, and no solver request reaches
		// the listener.
		resolve(repo, ResolveOption.CONFLICT_SOLVER, false, repo.resolve("mod"));
		SwtTestSupport.pumpUntil(() -> answered[0]);
		assertEquals(theirCommit, B04GitTestSupport.git(repo.resolve("mod"), "rev-parse", "HEAD"));
		assertEquals("", B04GitTestSupport.git(repo, "ls-files", "-u"));
		// Mode 160000 marks a gitlink, and stage 0 shows that the pointer to their commit is now
		// merged.
		assertEquals("160000 " + theirCommit + " 0\tmod", B04GitTestSupport.git(repo, "ls-files", "-s", "mod"));
		assertTrue(solverRequests.isEmpty());
	}

	/**
	 * Depth-first search through nested composites for the first button whose text matches
	 * exactly, returning null if none is found.
	 */
	private static Button button(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				final Button found = button((Composite) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
