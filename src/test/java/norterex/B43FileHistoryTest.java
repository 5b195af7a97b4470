/*
 * Checks three text results of file history: blame marking an uncommitted line, history followed
 * across a rename, and commit message clean-up.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B43FileHistoryTest {
	@TempDir
	Path tmp;

	@Test
	void blameShowsALineNotYetCommittedAsSuch() throws Exception {
		B04GitTestSupport.modifiedFile(tmp);
		String blame = FileHistoryText.blame(tmp, "f.txt");
		// The first line must be credited to a seven-hex-digit hash by Test and the second to "Not
		// Committed Yet"; (?s) lets the trailing .* match the remaining lines.
		assertTrue(blame.matches("[0-9a-f]{7} Test: l1\nNot Committed Yet: L2\n(?s).*"), blame);
	}

	@Test
	void followedHistoryNamesEachCommitsPathAtThatCommit() throws Exception {
		B04GitTestSupport.repoWithCommits(tmp, 0);
		// Twenty identical lines keep the moved file's content similar enough for git to pair
		// a.txt and b.txt as a rename.
		Files.writeString(tmp.resolve("a.txt"), "line\n".repeat(20));
		B04GitTestSupport.git(tmp, "add", "a.txt");
		B04GitTestSupport.git(tmp, "commit", "-q", "-m", "add");
		B04GitTestSupport.git(tmp, "mv", "a.txt", "b.txt");
		B04GitTestSupport.git(tmp, "commit", "-q", "-m", "rename");
		Files.writeString(tmp.resolve("b.txt"), "line\n".repeat(20) + "more\n");
		B04GitTestSupport.git(tmp, "commit", "-q", "-am", "edit");
		final GitRepository repository = B04GitTestSupport.open(tmp).getRepository();
		final PathHistory history = new PathHistoryLoader(task -> task.run(new GraphWalker(new CommitSource("test"))), HistoryMode.DEFAULT)
				.load(Set.of(repository.resolveHead()), UrlFactory.of("b.txt"), true, false, 0, null, false, null, repository, entry -> {}, () -> false);
		// Newest first: the edit and the rename commits name b.txt, and the adding commit names
		// a.txt.
		assertEquals(List.of("b.txt", "b.txt", "a.txt"), history.entries.stream().map(entry -> entry.path).toList());
	}

	@Test
	void commitMessageIsCleanedUp() {
		// Lines starting with # are dropped, trailing spaces are trimmed, a run of blank lines
		// becomes one, and leading and trailing blank lines go.
		assertEquals("Subject\n\nBody line", new CommitMessageFormatter().format("\n# comment\nSubject  \n\n\n# other\nBody line\n\n"));
	}
}
