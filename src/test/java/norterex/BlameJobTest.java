/*
 * Blames f.txt at HEAD and at an older revision, and checks which commit each line is credited to.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.blame.BlameResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlameJobTest {
	@TempDir
	Path dir;

	@Test
	void blameNamesTheCommitOfEachLineAtTheRevision() throws Exception {
		B04GitTestSupport.modifiedFile(dir);
		final String first = git(dir, "rev-parse", "HEAD");
		git(dir, "commit", "-q", "-am", "second");
		final CommitQuery file = CommitQuery.create(dir, "f.txt");

		// BlameResult line indexes are zero-based. A null revision blames at HEAD, where index 1
		// was changed by the commit "second".
		final BlameResult head = BlameWindowFactory.blame(file, null, false);
		assertEquals("second", head.getSourceCommit(1).getShortMessage());
		assertEquals("first", head.getSourceCommit(2).getShortMessage());

		// Blaming at the first commit credits that same line to "first", because the later edit
		// does not exist there.
		final BlameResult atFirst = BlameWindowFactory.blame(file, first, false);
		assertEquals("first", atFirst.getSourceCommit(1).getShortMessage());
	}
}
