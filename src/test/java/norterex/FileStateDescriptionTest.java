package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import org.eclipse.jgit.diff.DiffEntry.ChangeType;
import org.junit.jupiter.api.Test;

class FileStateDescriptionTest {
	@Test
	void describesRevisionRange() {
		FileStateDescription state = new FileStateDescription("a.txt", RefName.of("refs/heads/main"), RefName.of("refs/tags/v1"), true, null);
		OutputSink out = new OutputSink();
		state.describe(out);
		assertTrue(out.toString().startsWith("This is the state of the file as present in main...v1.\n\nThe "));
		assertEquals("\u0000a.txt", state.getSortKey());
		FileStateDescription single = new FileStateDescription("b", RefName.of("HEAD"), null, false, null);
		OutputSink out2 = new OutputSink();
		single.describe(out2);
		assertTrue(out2.toString().startsWith("This is the state of the file as present in HEAD.\n"));
	}

	@Test
	void filterCallbackMatchesAnyPathAndStopsWhenCancelled() throws Exception {
		boolean[] matched = new boolean[1];
		ProtocolFlags flags = new ProtocolFlags(java.util.List.of());
		FileFilterCallback callback = new FileFilterCallback(matched, (Predicate<String>) p -> p.endsWith(".md"), flags);
		callback.accept(new WalkEntry(new WorkingTreeFile("README.md", null)));
		callback.accept(new WalkEntry(new WorkingTreeFile("a.txt", null)));
		assertTrue(matched[0]);
		callback.checkCancelled();
		flags.cancel();
		assertThrows(AuthException.class, callback::checkCancelled);
	}

	@Test
	void stateColumnFormatsAndOrdersFileEntries() {
		StateType column = new StateType();
		FileLogEntry added = new FileLogEntry("b", ChangeType.ADD);
		FileLogEntry modified = new FileLogEntry("a", ChangeType.MODIFY);
		assertEquals("M", column.format(modified));
		assertEquals("?", column.format(new LogEntry() {}));
		assertTrue(column.compare(added, modified, true) < 0);
		assertTrue(column.compare(added, modified, false) > 0);
		assertEquals(0, column.compare(added, new LogEntry() {}, true));
		assertFalse(column.isSortable());
	}
}
