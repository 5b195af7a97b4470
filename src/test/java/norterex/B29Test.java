/*
 * Tests two things. First, ModificationColumn gives the text for a log file row's change type and
 * orders rows by it, with a boolean that flips the order. Second, ResolveSubmoduleTask settles a
 * submodule pointer conflict. For that part, one submodule repository gets two diverging commits.
 * Each call to resolve then builds a new superproject whose branches disagree on the pointer,
 * merges them, and answers the dialog through queued SWT events. The task runs synchronously, and
 * the staged commit is returned for comparison.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B29Test {
	@TempDir
	Path tmp;

	@Test
	void modificationColumnDescribesAndOrdersFileRows() {
		final Repository3 repository = new Repository3(tmp, ConfigFactory.getDefault());
		final LogFileRow added = new LogFileRow(repository, UrlFactory.of("new.txt"), ChangeType.ADDED, null);
		final LogFileRow modified = new LogFileRow(repository, UrlFactory.of("old.txt"), ChangeType.MODIFIED, null);
		final LogFileRow renamed = new LogFileRow(repository, UrlFactory.of("moved.txt"), ChangeType.RENAMED, null);
		final ModificationColumn column = new ModificationColumn();

		assertEquals(List.of("Added", "Modified", "Renamed"), List.of(column.getText(added), column.getText(modified), column.getText(renamed)));
		// With the flag true, ADDED sorts before MODIFIED, and with false the order flips; a row
		// compared with itself gives 0.
		assertTrue(column.compareChanges(added, modified, true) < 0);
		assertTrue(column.compareChanges(added, modified, false) > 0);
		assertEquals(0, column.compareChanges(renamed, renamed, true));
	}

	@Test
	void resolveSubmoduleTaskChecksOutTheirsOrStagesThePointerAsIs() throws Exception {
		final Path sub = B04GitTestSupport.repoWithCommits(tmp.resolve("sub"), 1);
		// commits[i] holds the tip of branches[i]; both branches start at main, so the two commits
		// diverge.
		final String[] commits = new String[2];
		final String[] branches = {"theirs", "ours"};
		for (int i = 0; i < 2; i++) {
			B04GitTestSupport.git(sub, "checkout", "-q", "-b", branches[i], "main");
			B04GitTestSupport.git(sub, "commit", "-q", "--allow-empty", "-m", branches[i]);
			commits[i] = B04GitTestSupport.git(sub, "rev-parse", "HEAD");
		}
		// The submodule is put back on main, so later submodule adds record main's tip on both
		// superproject branches.
		B04GitTestSupport.git(sub, "checkout", "-q", "main");

		assertEquals(commits[0], resolve(sub, commits, "theirs", true));
		assertEquals(commits[1], resolve(sub, commits, "leave", false));
	}

	/**
	 * Merges a submodule pointer conflict in a new superproject, resolves it through the dialog's choice and returns the
	 * commit staged for the submodule, checking that no conflict is left and that the submodule has that commit checked out.
	 */
	private String resolve(Path sub, String[] commits, String name, boolean theirs) throws Exception {
		// Each call gets its own directory, named after the call, so the two resolutions never
		// share a superproject.
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve(name), 1);
		B04GitTestSupport.git(repo, "submodule", "add", "-q", sub.toString(), "mod");
		B04GitTestSupport.git(repo, "commit", "-q", "-m", "add submodule");
		// Trace: on "other" the submodule is moved to commits[0] and committed; back on main it is
		// moved to commits[1] and committed. Merging other into main therefore makes ours
		// commits[1] and theirs commits[0].
		B04GitTestSupport.git(repo, "checkout", "-q", "-b", "other");
		for (int i = 0; i < 2; i++) {
			B04GitTestSupport.git(repo.resolve("mod"), "checkout", "-q", commits[i]);
			B04GitTestSupport.git(repo, "commit", "-q", "-am", "pointer " + i);
			if (i == 0) {
				B04GitTestSupport.git(repo, "checkout", "-q", "main");
			}
		}
		// The merge runs outside the helper because a conflicted merge exits with a failure
		// status, which this code ignores; waitFor makes sure it has finished before status is
		// read.
		new ProcessBuilder("git", "-c", "user.name=Test", "-c", "user.email=test@example.com", "merge", "other").directory(repo.toFile()).start().waitFor();
		// "UU" in porcelain status means both sides changed the path, here the submodule pointer.
		assertEquals("UU mod", B04GitTestSupport.git(repo, "status", "--porcelain"));

		final ResolveSubmoduleDialog dialog = new ResolveSubmoduleDialog(new ProgressMonitor());
		// asyncExec queues the clicks on the UI thread, so they run once open() is dispatching
		// events for the dialog's shell.
		Display.getDefault().asyncExec(() -> {
			if (theirs) {
				// For theirs, the second Button found in the shell is selected; otherwise the
				// dialog's default choice stays.
				SwtTestSupport.findAll(dialog.getShell(), Button.class).get(1).setSelection(true);
			}
			SwtTestSupport.click(dialog.getShell(), "OK");
		});
		assertTrue(dialog.open());

		final ChangeNotifier notifier = new ChangeNotifier();
		final Entry entry = ConflictFile.read(new RepoRef(repo, UrlFactory.of("mod")));
		// Runnable::run makes the service context execute work on the calling thread, so
		// everything is done when run() returns.
		new ResolveSubmoduleTask(dialog, new ServiceContext(new ProgressMonitor(), Runnable::run, notifier), entry, new ProgressMonitor(), new TaskName("Resolve")).run();

		// Empty output means no unmerged index entries remain for any path.
		assertEquals("", B04GitTestSupport.git(repo, "ls-files", "-u"));
		assertEquals(Set.of(entry.getRepoRef()), notifier.getChanges().keySet());
		// "ls-files -s" prints mode, object id and stage separated by spaces, so element 1 is the
		// staged commit id.
		final String staged = B04GitTestSupport.git(repo, "ls-files", "-s", "mod").split(" ")[1];
		assertEquals(staged, B04GitTestSupport.git(repo.resolve("mod"), "rev-parse", "HEAD"));
		return staged;
	}
}
