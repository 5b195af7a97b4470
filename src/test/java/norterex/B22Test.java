/*
 * Tests CherryPickCommand and PathspecFileCommand against real repositories by checking git's own
 * view afterwards. repoWithTopic gives a repository with a topic branch that changes file.txt and
 * adds other.txt, then returns to main. Pathspec handling is steered by the core.pathspecFile
 * system properties, which are JVM-wide, so clearSettings removes them after every test to keep
 * one test's settings out of the next. RecordingReporter captures messages and whether conflicts
 * were reported.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B22Test {
	@TempDir
	Path tmp;

	/**
	 * Lets the test call runWithPathspecFile with just a command and paths, passing null and the
	 * default client flags for the rest.
	 */
	private static final class PathspecRun extends PathspecFileCommand {
		PathspecRun(Path repo, TempFiles tempFiles) {
			super(new Repository3(repo, ConfigFactory.getDefault()), ConfigFactory.getDefault(), tempFiles);
		}

		void run(String command, List<UrlFactory> paths, Reporter reporter) throws GitException {
			runWithPathspecFile(command, paths, null, reporter, ClientFlags.DEFAULT);
		}
	}

	private static final class RecordingReporter extends Reporter {
		final List<String> messages = new ArrayList<>();
		/**
		 * Set only by reportConflicts, so it stays false for a pick that applies cleanly.
		 */
		boolean conflicts;

		@Override
		public void report(@NotNull String message) {
			messages.add(message);
		}

		@Override
		public void reportConflicts() {
			conflicts = true;
		}
	}

	@AfterEach
	void clearSettings() {
		System.clearProperty("core.pathspecFile.force");
		System.clearProperty("core.pathspecFile.stdin");
		System.clearProperty("core.pathspecFile.keep");
	}

	private Path repoWithTopic(String topicContent) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		// Commits and cherry-picks in this repository need an author identity.
		git(repo, "config", "user.name", "Test");
		git(repo, "config", "user.email", "test@example.com");
		git(repo, "checkout", "-q", "-b", "topic");
		Files.writeString(repo.resolve("file.txt"), topicContent);
		Files.writeString(repo.resolve("other.txt"), "other");
		git(repo, "add", ".");
		git(repo, "commit", "-q", "-m", "topic work");
		git(repo, "checkout", "-q", "main");
		return repo;
	}

	private static CherryPickCommand cherryPick(Path repo) {
		return new CherryPickCommand(new Repository3(repo, ConfigFactory.getDefault()), ConfigFactory.getDefault());
	}

	@Test
	void cherryPicksACommitOntoAnotherBranch() throws Exception {
		final Path repo = repoWithTopic("content 0\ntopic");
		final String topic = git(repo, "rev-parse", "topic");
		final RecordingReporter reporter = new RecordingReporter();

		// The assertions expect topic's other.txt on main and the cherry-picked-from trailer
		// naming topic's commit in main's message.
		cherryPick(repo).cherryPick(() -> topic, null, true, false, true, UrlFactory.ROOT, reporter);

		assertEquals("other", Files.readString(repo.resolve("other.txt")));
		assertTrue(git(repo, "log", "-1", "--format=%B", "main").contains("(cherry picked from commit " + topic + ")"));
		assertFalse(reporter.conflicts);
	}

	@Test
	void conflictingCherryPickIsReportedAndCanBeAborted() throws Exception {
		final Path repo = repoWithTopic("topic");
		// main now changes file.txt differently from topic, so picking topic conflicts on that
		// file.
		Files.writeString(repo.resolve("file.txt"), "main");
		git(repo, "commit", "-q", "-am", "main work");
		final String head = git(repo, "rev-parse", "HEAD");
		final RecordingReporter reporter = new RecordingReporter();
		final CherryPickCommand command = cherryPick(repo);

		final String topic = git(repo, "rev-parse", "topic");
		command.cherryPick(() -> topic, null, true, false, false, UrlFactory.ROOT, reporter);
		assertTrue(reporter.conflicts);
		// UU marks a path both sides modified that is still unmerged.
		assertTrue(git(repo, "status", "--porcelain").contains("UU file.txt"));

		// Abort must return HEAD to the commit before the pick and leave no changes.
		command.abort(reporter);
		assertEquals(head, git(repo, "rev-parse", "HEAD"));
		assertEquals("", git(repo, "status", "--porcelain"));
	}

	@Test
	void pathsGoToGitThroughStdinOrAPathspecFileAsSet() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		Files.writeString(repo.resolve("with space.txt"), "a");
		Files.writeString(repo.resolve("b.txt"), "b");
		final List<UrlFactory> paths = List.of(UrlFactory.of("with space.txt"), UrlFactory.of("b.txt"));
		final Path temp = tmp.resolve("temp");
		final PathspecRun command = new PathspecRun(repo, new TempFiles(temp));

		// With stdin not set, the paths do not go through a file, so even with keep on the temp
		// directory is never created.
		System.setProperty("core.pathspecFile.force", "true");
		System.setProperty("core.pathspecFile.keep", "true");
		command.run("add", paths, Reporter.SILENT);
		// Porcelain output is sorted, and git quotes the path containing a space.
		assertEquals("A  b.txt\nA  \"with space.txt\"", git(repo, "status", "--porcelain"));
		assertFalse(Files.exists(temp));

		git(repo, "reset", "-q");
		// With stdin off the paths go through a file, and keep leaves it behind: NUL-terminated,
		// in the given order, named with a .nul suffix.
		System.setProperty("core.pathspecFile.stdin", "false");
		command.run("add", paths, Reporter.SILENT);
		assertEquals("A  b.txt\nA  \"with space.txt\"", git(repo, "status", "--porcelain"));
		try (Stream<Path> files = Files.list(temp)) {
			final Path file = files.findFirst().orElseThrow();
			assertTrue(file.getFileName().toString().endsWith(".nul"));
			assertArrayEquals("with space.txt\0b.txt\0".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file));
			// Deleting the kept file lets the later checks count the directory from empty.
			Files.delete(file);
		}

		git(repo, "commit", "-q", "-m", "added");
		Files.writeString(repo.resolve("with space.txt"), "changed");
		Files.writeString(repo.resolve("b.txt"), "changed");
		// With keep off, any pathspec file is removed after the run, so the directory ends up
		// empty.
		System.setProperty("core.pathspecFile.keep", "false");
		command.run("checkout", paths, Reporter.SILENT);
		assertEquals("", git(repo, "status", "--porcelain"));
		try (Stream<Path> files = Files.list(temp)) {
			assertEquals(0, files.count());
		}

		// With force off the single path is still restored and nothing is left in the temp
		// directory.
		System.setProperty("core.pathspecFile.force", "false");
		Files.writeString(repo.resolve("b.txt"), "changed");
		command.run("checkout", List.of(UrlFactory.of("b.txt")), Reporter.SILENT);
		assertEquals("b", Files.readString(repo.resolve("b.txt")));
		try (Stream<Path> files = Files.list(temp)) {
			assertEquals(0, files.count());
		}
	}

	@Test
	void failuresOfGitAreThrownWithItsMessages() throws Exception {
		final Path repo = repoWithTopic("topic");
		final CherryPickCommand command = cherryPick(repo);
		final ExitCodeException unknown = assertThrows(ExitCodeException.class,
				() -> command.cherryPick(() -> "0123456789012345678901234567890123456789", 1, false, true, false, UrlFactory.ROOT, Reporter.SILENT));
		assertTrue(unknown.getMessage().contains("cherry-pick failed with exit code 128"), unknown.getMessage());
		// Abort fails when no cherry-pick is in progress.
		assertThrows(ExitCodeException.class, () -> command.abort(Reporter.SILENT));

		System.setProperty("core.pathspecFile.force", "true");
		final ExitCodeException missing = assertThrows(ExitCodeException.class,
				() -> new PathspecRun(repo, new TempFiles(tmp.resolve("temp"))).run("add", List.of(UrlFactory.of("missing.txt")), Reporter.SILENT));
		// git's own error text about the unmatched pathspec reaches the exception message.
		assertTrue(missing.getMessage().contains("pathspec 'missing.txt' did not match any files"), missing.getMessage());
	}
}
