/*
 * Checks the mapping from stage numbers to EntryStage, stage matching against a number, and the
 * two-way mapping between EntryType and JGit file modes.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jgit.lib.FileMode;
import org.junit.jupiter.api.Test;

class EntryStageTest {
	@Test
	void stagesByNumberAndFlags() throws Exception {
		assertSame(EntryStage.OURS, EntryStage.fromNumber(2));
		assertEquals("[Stage theirs: 3]", EntryStage.fromNumber(3).toString());
		// Only the numbers of known stages map, so 4 is rejected with a GitException.
		assertThrows(GitException.class, () -> EntryStage.fromNumber(4));
		// 6 is binary 110, and it matches BASE but not THEIRS.
		assertTrue(EntryStage.matches(6, EntryStage.BASE));
		assertFalse(EntryStage.matches(6, EntryStage.THEIRS));
	}

	@Test
	void entryTypesMapFileModesBothWays() {
		for (EntryType type : EntryType.values()) {
			// Every type must round-trip through its file mode.
			assertSame(type, EntryType.fromFileMode(EntryType.toFileMode(type)));
		}
		assertEquals("40000", EntryType.TREE.toString());
		assertEquals("100755", EntryType.EXECUTABLE_FILE.toString());
		// 0100664 is an octal regular-file mode with group write, and it still maps to
		// REGULAR_FILE.
		assertSame(EntryType.REGULAR_FILE, EntryType.fromFileMode(FileMode.fromBits(0100664)));
	}
}
