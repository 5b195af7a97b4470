/*
 * Wires a repository table to a selection controller whose other collaborators are mostly null. It
 * checks that the rebase action is disabled while two repositories are selected, and that with one
 * selected it runs on that repository after an OK is confirmed. It also checks that selecting a
 * file in the table leaves the repository selection and list unchanged.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static norterex.SwtTestSupport.clickLater;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainWindowSelectionTest {
	@TempDir
	Path dir;

	@Test
	void theWindowsRebaseRunsOnTheOneSelectedRepository() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		// topic starts one commit behind the tip, and the final assertion expects it to point at
		// the same commit as main after the rebase.
		git(repo, "checkout", "-q", "-b", "topic", "HEAD~1");
		final RepositoryTable table = new RepositoryTable(null, null, null, null, null, null);
		final SelectionController selection = new SelectionController(table, BranchesPanel.create(null, null, null, null, null, null),
				new OutgoingPanel(null, null, null, null, null, null, null, null, null, null, null, null), new PanelSelection(), null);
		// init and then activate are both called before the action context is fetched from the
		// controller.
		selection.init();
		selection.activate();
		final ActionContext context = selection.getActionContext();
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
		final RebaseBranchAction rebase = new RebaseBranchAction(null, services, null, null, null, null, null);
		final StoredRepository entry = new StoredRepository("repo", repo);
		// With two repositories selected, the rebase action is disabled.
		table.select(Set.of(entry, new StoredRepository("other", dir)));
		assertFalse(rebase.isEnabled(context));
		table.select(Set.of(entry));
		// The action context reports the table's current selection.
		assertEquals(Set.of(entry), context.getSelectedRepositories());
		// The click is scheduled before the command runs, because the dialog that needs OK is
		// expected to appear while it runs.
		clickLater("OK");
		new ActionCommand(rebase, context).run();
		assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "topic"));
	}

	@Test
	void steppingToAChangeLeavesTheRepositoriesAsTheyAre() {
		final RepositoryTable table = new RepositoryTable(null, null, null, null, null, null);
		final StoredRepository entry = new StoredRepository("repo", dir);
		table.select(Set.of(entry));
		// Selecting a file in the table replaces neither the selected repositories nor the list of
		// all repositories.
		table.select(new RepositoryFile(new Repository3(dir, ConfigFactory.getDefault()), PathPrefix.of("f.txt"), null, WorktreeState.MODIFIED, null));
		assertEquals(Set.of(entry), table.getSelectedRepositories());
		assertEquals(List.of(entry), table.getAllRepositories());
	}
}
