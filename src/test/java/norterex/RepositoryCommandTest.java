/*
 * Tests the git runner of a repository command through a small subclass. Output lines reach a
 * consumer in order, and a nonzero exit code is returned only if it is listed as accepted,
 * otherwise it is thrown. A failure message names the git subcommand and the exit code and
 * includes the error text of git.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepositoryCommandTest {
	@TempDir
	Path tmp;

	private static final class DiffCommand extends RepositoryCommand {
		DiffCommand(Path dir) {
			super(dir, ConfigFactory.getDefault());
		}

		/**
		 * git diff --quiet exits with 1 when the worktree differs, which is why a caller lists 1
		 * as accepted.
		 */
		int diffQuiet(int[] okExitCodes) throws GitException {
			return runForExitCode(CommandLine.of("diff", "--quiet"), new ExitCodeChecker(Reporter.SILENT, null, false), false, null, okExitCodes, null);
		}

		List<String> log() throws GitException {
			final List<String> lines = new ArrayList<>();
			// With an empty list of accepted codes only a successful exit passes, as the first
			// test relies on.
			runForExitCodeWithConsumer(CommandLine.of("log", "--format=%s"), line -> lines.add((String) line), new ExitCodeChecker(Reporter.SILENT, null, false), false, null, new int[0], null);
			return lines;
		}
	}

	@Test
	void runsGitAndHandsOutputLinesToTheConsumer() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 2);
		// Lines arrive newest first, as git log prints them.
		assertEquals(List.of("commit 1", "commit 0"), new DiffCommand(repo).log());
	}

	@Test
	void exitCodeIsAcceptedOnlyIfListedAsOk() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		Files.writeString(repo.resolve("file.txt"), "changed");
		final DiffCommand command = new DiffCommand(repo);
		assertEquals(1, command.diffQuiet(new int[]{1}));
		final ExitCodeException e = assertThrows(ExitCodeException.class, () -> command.diffQuiet(new int[0]));
	}

	@Test
	void failingCommandReportsGitsMessage() throws Exception {
		// A plain directory outside any repository, so git log fails.
		final Path notARepo = Files.createDirectories(tmp.resolve("plain"));
		final ExitCodeException e = assertThrows(ExitCodeException.class, () -> new DiffCommand(notARepo).log());
		assertTrue(e.getMessage().startsWith("git log failed with exit code"), e.getMessage());
		assertTrue(e.getMessage().toLowerCase().contains("not a git repository"), e.getMessage());
	}
}
