/*
 * Checks that CreatePatchCommand accepts a request whose supplier gives a commit, here the single
 * HEAD commit, and rejects one whose commit list is empty.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B41MoreCommandsTest {
	@TempDir
	Path dir;

	/**
	 * Runnable::run makes the service context run its tasks at once on the test thread.
	 */
	private static ServiceContext services() {
		return new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
	}

	@Test
	void createPatchTakesTheCommitsSelectedInTheLog() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir, 1);
		final RepoState state = new RepoState(repo, ConfigFactory.getDefault());
		final String head = B04GitTestSupport.git(repo, "rev-parse", "HEAD");
		final CreatePatchCommand command = new CreatePatchCommand(services());

		// Each commit id is a lambda that returns the hash found by rev-parse.
		assertTrue(command.accepts(new ActionRequest(state, () -> new CommitSet(List.of(() -> head), null))));
		assertFalse(command.accepts(new ActionRequest(state, () -> new CommitSet(List.of(), null))));
	}
}
