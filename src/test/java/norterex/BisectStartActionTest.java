/*
 * Checks that BisectStartAction starts a git bisect in a two-commit repository, optionally marking
 * HEAD as bad, and reports a repository change. In a plain folder, git's failure comes back as a
 * TaskException wrapping ExitCodeException.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BisectStartActionTest {
	@TempDir
	Path tmp;

	@Test
	void startsBisectAndMarksHeadBad() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 2);
		final BisectStartAction action = new BisectStartAction(new Repository3(repo, ConfigFactory.getDefault()), true);
		action.run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		// git records each bisect step in BISECT_LOG, so a bad mark shows up as a "git bisect bad"
		// line.
		final String log = Files.readString(repo.resolve(".git/BISECT_LOG"));
		assertTrue(log.contains("git bisect bad"), log);
		assertTrue(action.getNotifier().getChanges().get(new RepoRef(repo)).contains(ChangeKind.REPOSITORY));
	}

	@Test
	void startsBisectWithoutMarkingHead() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 2);
		new BisectStartAction(new Repository3(repo, ConfigFactory.getDefault()), false).run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		// BISECT_START existing shows the bisect began even though HEAD got no mark.
		assertTrue(Files.exists(repo.resolve(".git/BISECT_START")));
		assertFalse(Files.readString(repo.resolve(".git/BISECT_LOG")).contains("bisect bad"));
	}

	@Test
	void failureOutsideARepositoryEndsTheTask() throws Exception {
		final Path plain = Files.createDirectories(tmp.resolve("plain"));
		final TaskException e = assertThrows(TaskException.class, () -> new BisectStartAction(new Repository3(plain, ConfigFactory.getDefault()), true).run(ClientFlags.DEFAULT, ProtocolFlags.NONE));
		// The cause shows the failure came from git's non-zero exit in a folder that is not a
		// repository.
		assertInstanceOf(ExitCodeException.class, e.getCause());
	}
}
