/*
 * Checks how the renamed-path column renders the old path of a row with its similarity percentage.
 * Parts the old and new paths share are styled secondary and differing parts are plain, while rows
 * without rename info give null text and no output.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class RenamedPathColumnTest {
	private static LogRow row(RenameInfo info, String path) {
		return new LogRow() {
			@Override
			public RenameInfo getRenameInfo() {
				return info;
			}

			@Override
			public UrlFactory getRenamedPath() {
				return UrlFactory.of(path);
			}

			@Override
			public Repository3 getRepository() {
				throw new UnsupportedOperationException();
			}
		};
	}

	@Test
	void unchangedPartsOfARenameAreSecondary() {
		RenamedPathColumn column = new RenamedPathColumn();
		OutputSink sameDir = new OutputSink();
		// Same directory, different name: the shared src/ prefix is secondary and only the old
		// file name is plain.
		column.appendCellText(row(new RenameInfo("src/Old.java", 87), "src/New.java"), sameDir);
		assertEquals(List.of(new OutputSink.Piece("src/", TextStyle.SECONDARY), new OutputSink.Piece("Old.java", null),
							 new OutputSink.Piece(" (87%)", TextStyle.SECONDARY)), sameDir.getPieces());

		OutputSink moved = new OutputSink();
		// Backslashes in the old path come out as slashes, so the differing directory is plain and
		// the shared file name is secondary.
		column.appendCellText(row(new RenameInfo("a\\b\\Name.txt", 100), "c/Name.txt"), moved);
		assertEquals(List.of(new OutputSink.Piece("a/b/", null), new OutputSink.Piece("Name.txt", TextStyle.SECONDARY),
							 new OutputSink.Piece(" (100%)", TextStyle.SECONDARY)), moved.getPieces());

		OutputSink rootFile = new OutputSink();
		column.appendCellText(row(new RenameInfo("x.txt", 50), "dir/y.txt"), rootFile);
		// When directory and name both differ, the text of the sink is just the old path and the
		// percentage.
		assertEquals("x.txt (50%)", rootFile.toString());
	}

	@Test
	void plainTextAndRowsWithoutRename() {
		RenamedPathColumn column = new RenamedPathColumn();
		assertEquals("src/Old.java (87%)", column.getText(row(new RenameInfo("src/Old.java", 87), "src/New.java")));
		assertNull(column.getText(row(null, "a.txt")));
		OutputSink sink = new OutputSink();
		column.appendCellText(row(null, "a.txt"), sink);
		assertEquals("", sink.toString());
	}
}
