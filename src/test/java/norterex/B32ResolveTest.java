/*
 * Checks ResolveConflictAction on repositories that B04GitTestSupport leaves with both a.txt and
 * b.txt in conflict. The ServiceContext runs its work with Runnable::run. The listener records
 * every request to open the conflict solver, so a test can check that none was made. Dialogs are
 * answered by clicks scheduled with SwtTestSupport before the action runs, or by jobs queued on
 * the display.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B32ResolveTest {
	@TempDir
	Path tmp;
	private final ProgressMonitor monitor = new ProgressMonitor();
	private final ServiceContext context = new ServiceContext(monitor, Runnable::run, new ChangeNotifier());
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

	private Path conflictedRepo(String name) throws Exception {
		return B04GitTestSupport.conflictedRepo(tmp.resolve(name));
	}

	/**
	 * Reads the conflict entry for one path of the repository.
	 */
	private static Entry file(Path repo, String path) throws GitException {
		return ConflictFile.read(new RepoRef(repo, UrlFactory.of(path)));
	}

	@Test
	void theirsActionOnSelectedFilesAsksAndStagesTheirVersions() throws Exception {
		final Path repo = conflictedRepo("repo");
		final ActionEvent event = new ActionEvent(Selection.ofFiles(List.of(file(repo, "a.txt"), file(repo, "b.txt"))));
		final ServiceAction theirs = ResolveConflictAction.theirsAction(true, context);
		assertTrue(theirs.isEnabled(event));

		// The Stage click is scheduled first, because the action's dialog appears while run is
		// executing.
		SwtTestSupport.clickLater("Stage");
		theirs.run(event);

		// a.txt now holds their version, both files show as staged modifications, and the action
		// is disabled once nothing is left in conflict.
		assertEquals("their a\n", Files.readString(repo.resolve("a.txt")));
		assertEquals("M  a.txt\nM  b.txt", B04GitTestSupport.git(repo, "status", "--porcelain"));
		assertFalse(theirs.isEnabled(new ActionEvent(Selection.ofFiles(List.of(file(repo, "a.txt"), file(repo, "b.txt"))))));
	}

	@Test
	void actionSkipsSingleFileAndFilesAlreadyEqualToTheSide() throws Exception {
		final Path repo = conflictedRepo("repo");
		// A single-file selection disables the ours action; after both files are checked out as
		// ours, ours is disabled because the files already match that side, while theirs stays
		// enabled.
		assertFalse(ResolveConflictAction.oursAction(false, context).isEnabled(new ActionEvent(Selection.ofFiles(List.of(file(repo, "a.txt"))))));
		B04GitTestSupport.git(repo, "checkout", "--ours", "--", "a.txt", "b.txt");
		final ActionEvent event = new ActionEvent(Selection.ofFiles(List.of(file(repo, "a.txt"), file(repo, "b.txt"))));
		assertFalse(ResolveConflictAction.oursAction(false, context).isEnabled(event));
		assertTrue(ResolveConflictAction.theirsAction(false, context).isEnabled(event));
	}

	@Test
	void resolvingOneFileOffersTheBranchesAndTakesOursByDefault() throws Exception {
		final Path repo = conflictedRepo("repo");
		final String[] offered = new String[1];
		// resolve returns before its dialog is answered, so the answering job is queued
		// afterwards, and pumpUntil dispatches events until a.txt has no unmerged index entries.
		ResolveConflictAction.resolve(List.of(file(repo, "a.txt")), context, listener);
		Display.getDefault().asyncExec(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (!shell.isDisposed() && shell.isVisible() && "Resolve".equals(shell.getText())) {
					for (Button button : SwtTestSupport.findAll(shell, Button.class)) {
						// The selected button whose text starts with "Take" is the preselected
						// choice, and it is recorded before OK is pressed.
						if (button.getSelection() && button.getText().startsWith("Take")) {
							offered[0] = button.getText();
						}
					}
					SwtTestSupport.click(shell, "OK");
				}
			}
		});
		SwtTestSupport.pumpUntil(() -> readIndex(repo).isEmpty());

		// The default choice takes main's side; only a.txt is resolved, b.txt stays unmerged, and
		// no solver was opened.
		assertTrue(offered[0].startsWith("Take the version of main (\"ours\""), offered[0]);
		assertEquals("our a\n", Files.readString(repo.resolve("a.txt")));
		assertEquals("UU b.txt", B04GitTestSupport.git(repo, "status", "--porcelain"));
		assertTrue(solverRequests.isEmpty());
	}

	@Test
	void filesOfDifferentRepositoriesAreRefused() throws Exception {
		final Path first = conflictedRepo("first");
		final Path second = conflictedRepo("second");
		// OK dismisses the refusal message, and both repositories keep both files unmerged.
		SwtTestSupport.clickLater("OK");
		ResolveConflictAction.resolve(List.of(file(first, "a.txt"), file(second, "a.txt")), context, listener);
		assertEquals("UU a.txt\nUU b.txt", B04GitTestSupport.git(first, "status", "--porcelain"));
		assertEquals("UU a.txt\nUU b.txt", B04GitTestSupport.git(second, "status", "--porcelain"));
	}

	/**
	 * Returns "?" when git fails, so pumpUntil keeps waiting instead of throwing; empty output
	 * means a.txt has no unmerged entries.
	 */
	private static String readIndex(Path repo) {
		try {
			return B04GitTestSupport.git(repo, "ls-files", "-u", "a.txt");
		} catch (Exception e) {
			return "?";
		}
	}
}
