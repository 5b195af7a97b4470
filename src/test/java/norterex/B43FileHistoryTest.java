package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B43FileHistoryTest {
	@TempDir
	Path tmp;

	@Test
	void blameShowsALineNotYetCommittedAsSuch() throws Exception {
		B04GitTestSupport.modifiedFile(tmp);
		String blame = FileHistoryText.blame(tmp, "f.txt");
		assertTrue(blame.matches("[0-9a-f]{7} Test: l1\nNot Committed Yet: L2\n(?s).*"), blame);
	}

	@Test
	void commitMessageIsCleanedUp() {
		assertEquals("Subject\n\nBody line", new CommitMessageFormatter().format("\n# comment\nSubject  \n\n\n# other\nBody line\n\n"));
	}
}
