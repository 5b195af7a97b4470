package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B43FileHistoryTest {
	@TempDir
	Path tmp;

	@Test
	void historyAndBlameOfAFile() throws Exception {
		Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("r"), 2);
		String history = FileHistoryText.history(repo, List.of("file.txt"), false);
		assertTrue(history.indexOf("commit 1") < history.indexOf("commit 0"), history);
		assertEquals(2, history.lines().count());
		assertTrue(FileHistoryText.blame(repo, "file.txt").endsWith(": content 1\n"));
	}

	@Test
	void commitMessageIsCleanedUp() {
		assertEquals("Subject\n\nBody line", new CommitMessageFormatter().format("\n# comment\nSubject  \n\n\n# other\nBody line\n\n"));
	}
}
