/*
 * Calls RepoCommandExecutor's worktree and ref methods directly, with no UI, and checks the
 * results with git.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B41WorktreeCommandsTest {
	@TempDir
	Path tmp;

	@Test
	void addsAndMovesLinkedWorktree() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		final RepoCommandExecutor git = new RepoCommandExecutor(repo, ConfigFactory.getDefault());
		final Path added = tmp.resolve("added");
		final Path moved = tmp.resolve("moved");

		// A linked worktree has a .git entry at its root, so that entry in moved shows the move
		// carried the worktree. git worktree list must then name the new folder.
		git.addWorktree(added.toString(), null, Reporter.DEFAULT);
		git.moveWorktree(added.toString(), moved.toString(), Reporter.DEFAULT);

		assertTrue(Files.exists(moved.resolve(".git")));
		assertTrue(B04GitTestSupport.git(repo, "worktree", "list").contains(moved.getFileName().toString()));
	}

	@Test
	void removingTrackingOfAnUntrackedBranchAndAMissingRefDoNotFail() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		final RepoCommandExecutor git = new RepoCommandExecutor(repo, ConfigFactory.getDefault());
		// Removing on main, which has no upstream, must not throw; a branch that does not exist
		// throws CommitSkipException.
		git.remove(RefName.of("refs/heads/main"));
		assertThrows(CommitSkipException.class, () -> git.remove(new Branch("refs/heads/none")));
	}
}
