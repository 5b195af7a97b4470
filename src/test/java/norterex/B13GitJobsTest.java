/*
 * Runs the git-facing job classes against real repositories made by B04GitTestSupport. One test
 * runs the command string that AmendAuthorCommand produces in a shell and reads the author back.
 * The other walks the main branch with BranchLogBuilder, asking it to skip commits or stop at
 * commits already in the commit cache.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B13GitJobsTest {
	@TempDir
	Path tmp;

	@Test
	void amendAuthorCommandSetsAuthorEvenWithQuotesInTheName() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("r"), 1);
		// The apostrophe in the name checks that the command quotes it correctly for the shell.
		final String command = new AmendAuthorCommand("Pat O'Hara", "pat@example.com").toCommand(repo);
		assertTrue(command.startsWith("exec "));

		// Drops "exec " and runs the rest with sh -c inside the repository; stderr is merged and
		// the output drained so a full pipe cannot block the wait.
		final Process process = new ProcessBuilder("sh", "-c", command.substring("exec ".length()))
				.directory(repo.toFile()).redirectErrorStream(true).start();
		process.getInputStream().readAllBytes();
		assertEquals(0, process.waitFor());
		assertEquals("Pat O'Hara <pat@example.com>", B04GitTestSupport.git(repo, "log", "-1", "--format=%an <%ae>"));
	}

	@Test
	void branchLogSkipsStartCommitsAndStopsAtCachedCommits() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("r"), 4);
		// Commit hashes of main, newest first, so index 0 is HEAD.
		final List<String> ids = List.of(B04GitTestSupport.git(dir, "log", "--format=%H", "main").split("\n"));
		try (var repository = new FileRepositoryBuilder().setGitDir(dir.resolve(".git").toFile()).build()) {
			final Repository2 repo = new Repository2(repository);
			final Branch main = new Branch("main");
			final Branch missing = new Branch("nope");

			// Skipping 1 commit on main leaves commits 1 to 3; the branch that does not exist
			// gives an empty list and no error.
			CommitLists lists = new BranchLogBuilder(repo).buildLogs(List.of(main, missing), Map.of(main, 1));
			assertEquals(ids.subList(1, 4), idsOf(lists.getCommits(main)));
			assertEquals(List.of(), lists.getCommits(missing));

			// Putting commit 1 in the cache makes the next walk stop there, and that boundary
			// commit is still included, so the result is commits 0 and 1.
			final Commit boundary = (Commit) lists.getCommits(main).get(1);
			repo.getCommitCache().put(boundary.getId(), boundary);
			lists = new BranchLogBuilder(repo).buildLogs(List.of(main), Map.of());
			assertEquals(ids.subList(0, 2), idsOf(lists.getCommits(main)));

			// Asking to skip 5 commits when the branch has only 4 throws CommitSkipException.
			assertThrows(CommitSkipException.class, () -> new BranchLogBuilder(repo).buildLogs(List.of(main), Map.of(main, 5)));
		}
	}

	/**
	 * The raw list is cast to commits so their hashes can be compared as strings.
	 */
	private static List<String> idsOf(List commits) {
		return ((List<Commit>) commits).stream().map(Commit::getId).map(ObjectId::name).toList();
	}
}
