package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B14JobsTest {
	@TempDir
	Path tmp;

	private static final DiffColors COLORS = () -> "text";

	private static DiffAlignment align(List<String> left, List<String> right, List fragments) {
		final CharStyle[][] leftUnits = new CharStyle[left.size()][];
		final CharStyle[][] rightUnits = new CharStyle[right.size()][];
		for (int i = 0; i < left.size(); i++) {
			leftUnits[i] = new CharStyle[left.get(i).length()];
		}
		for (int i = 0; i < right.size(); i++) {
			rightUnits[i] = new CharStyle[right.get(i).length()];
		}
		return DiffAlignment.create(left, right, leftUnits, rightUnits, fragments, new List[left.size()], new List[right.size()], COLORS, Markers.EMPTY);
	}

	private static final class Entry {
		final String path;
		final CommitId id;
		final EntryStage stage;
		final boolean skipWorktree;

		Entry(String path, CommitId id, EntryStage stage, boolean skipWorktree) {
			this.path = path;
			this.id = id;
			this.stage = stage;
			this.skipWorktree = skipWorktree;
		}
	}

	private static List<Entry> readIndex(Path index) throws Exception {
		final List<Entry> entries = new ArrayList<>();
		DirCacheParser.parseFile(index, (path, size, id, dirty, stage, assumeValid, intentToAdd, skipWorktree, type, ctime, mtime, i, count) -> {
			entries.add(new Entry(new String(path, StandardCharsets.UTF_8), id, stage, skipWorktree));
			return true;
		}, true);
		return entries;
	}

	@Test
	void cleanListsUntrackedFilesAndRemovesOnlyIgnoredOnesWithX() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		Files.writeString(dir.resolve(".gitignore"), "*.o\n");
		Files.writeString(dir.resolve("new.txt"), "new");
		Files.writeString(dir.resolve("obj.o"), "binary");
		final CleanCommand command = new CleanCommand(new Repository3(dir, ConfigFactory.getDefault()), ConfigFactory.getDefault());

		final List listed = command.listClean(false, true, Reporter.SILENT);
		assertEquals(List.of(".gitignore", "new.txt"), listed);
		assertTrue(Files.exists(dir.resolve("new.txt")));
		assertEquals(List.of("obj.o"), command.listClean(true, false, Reporter.SILENT));

		command.clean(true, false, Reporter.SILENT);
		assertFalse(Files.exists(dir.resolve("obj.o")));
		assertTrue(Files.exists(dir.resolve("new.txt")));
	}

	@Test
	void parsesTheGitIndexWithIdsFlagsAndChecksum() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		Files.createDirectories(dir.resolve("src/main"));
		Files.writeString(dir.resolve("src/main/a.txt"), "a");
		Files.writeString(dir.resolve("src/main/b.txt"), "b");
		B04GitTestSupport.git(dir, "add", ".");
		B04GitTestSupport.git(dir, "update-index", "--skip-worktree", "src/main/b.txt");
		final Path index = dir.resolve(".git/index");

		final List<Entry> entries = readIndex(index);
		assertEquals(List.of("file.txt", "src/main/a.txt", "src/main/b.txt"), entries.stream().map(e -> e.path).toList());
		assertEquals(B04GitTestSupport.git(dir, "rev-parse", ":src/main/a.txt"), entries.get(1).id.getHash());
		assertEquals(EntryStage.FULLY_MERGED, entries.get(1).stage);
		assertFalse(entries.get(1).skipWorktree);
		assertTrue(entries.get(2).skipWorktree);
		assertEquals(DirCacheParser.readChecksumId(index).getHash(),
				DirCacheParser.parse(Files.newInputStream(index), (p, s, id, d, st, a, i, sw, t, c, m, n, k) -> true, true).getHash());

		B04GitTestSupport.git(dir, "update-index", "--index-version", "4");
		assertEquals(List.of("file.txt", "src/main/a.txt", "src/main/b.txt"), readIndex(index).stream().map(e -> e.path).toList());
	}

	@Test
	void rejectsDamagedOrForeignIndexFiles() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		final byte[] data = Files.readAllBytes(dir.resolve(".git/index"));
		data[data.length - 1] ^= 1;
		final Path damaged = Files.write(tmp.resolve("damaged"), data);

		assertThrows(GitException.class, () -> readIndex(damaged));
		assertThrows(GitException.class, () -> DirCacheParser.parse(new ByteArrayInputStream("PACK0000000000000000".getBytes(StandardCharsets.US_ASCII)),
				(p, s, id, d, st, a, i, sw, t, c, m, n, k) -> true, false));
		assertNull(DirCacheParser.parseFile(tmp.resolve("missing"), (p, s, id, d, st, a, i, sw, t, c, m, n, k) -> true, true));
	}

	@Test
	void truncatedVersion4IndexFailsInsteadOfHanging() {
		final ByteBuffer data = ByteBuffer.allocate(12 + 62);
		data.put("DIRC".getBytes(StandardCharsets.US_ASCII)).putInt(4).putInt(1);
		data.putShort(12 + 60, (short) 1);
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(GitException.class,
				() -> DirCacheParser.parse(new ByteArrayInputStream(data.array()), (p, s, id, d, st, a, i, sw, t, c, m, n, k) -> true, false)));
	}

	@Test
	void compactViewShowsChangesWithContextAndExpandsOnRequest() {
		final List<String> left = new ArrayList<>();
		final List<String> right = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			left.add("line " + i + (i < 29 ? "\n" : ""));
			right.add(i == 10 ? "changed\n" : left.get(i));
		}
		final DiffAlignment diff = align(left, right, List.of(new LineRange(10, 10, 10, 10)));

		final VisibleLines compact = VisibleLines.create(diff, List.of(new LineRange(10, 10, 10, 10)), true, CompactOptions.DEFAULT);
		for (int i = 0; i < diff.size(); i++) {
			assertEquals(i >= 8 && i <= 13, compact.isVisible(i), "line " + i);
		}
		final VisibleLines expanded = compact.expand(0, 3, DiffSide2.left);
		assertTrue(expanded.isVisible(0) && expanded.isVisible(2));
		assertFalse(expanded.isVisible(3));
		assertFalse(compact.isVisible(0));

		final VisibleLines full = VisibleLines.create(diff, null, true, CompactOptions.DEFAULT);
		assertTrue(full.isVisible(0) && full.isVisible(diff.size() - 1));
	}

	@Test
	void lineAlignmentMapsViewLinesToSidesChunksAndKeys() {
		final DiffAlignment diff = align(List.of("a\n", "b\n", "c"), List.of("a\n", "X\n", "c"), List.of(new LineRange(1, 1, 1, 1)));
		final Key key = new Key("k");
		final KeyIndex keys = new KeyIndex();
		keys.put(key, 2);
		final LineKind[] kinds = {LineKind.text, LineKind.text, LineKind.text, LineKind.text};
		final LineAlignment lines = new LineAlignment(kinds, new int[4], new int[4], new int[4], new String[4], new Object[4],
				List.of(new IntRange(1, 1)), List.of(new IntRange(1, 2)), keys, diff);

		assertEquals(Side.both, lines.sideOf(0));
		assertEquals(Side.left, lines.sideOf(1));
		assertEquals(Side.right, lines.sideOf(2));
		assertEquals(-1, lines.toLeft(2));
		assertEquals(1, lines.toRight(2));
		assertEquals(2, lines.toLeft(3));
		assertEquals(new IntRange(1, 2), lines.chunkAt(2));
		assertNull(lines.chunkAt(3));
		assertEquals(2, lines.indexOf(key));
		assertEquals(-1, lines.indexOf(new Key("k")));

		final LineAlignment unchanged = new LineAlignment(kinds, new int[4], new int[4], new int[4], new String[4], new Object[4],
				List.of(), List.of(), keys, diff);
		assertEquals(Side.both, unchanged.sideOf(1));
	}

	@Test
	void textChangeTakesOverTheOtherSidesBlock() {
		final DiffAlignment inserted = align(List.of("a\n", "c"), List.of("a\n", "b\n", "c"), List.of(new LineRange(1, 0, 1, 1)));
		final TextChange revert = TextChange.compute(1, 0, 0, 0, false, inserted);
		assertEquals(List.of(), revert.getLines());
		assertEquals(1, revert.getStartIndex());
		assertEquals(1, revert.getEndIndex());

		final DiffAlignment changed = align(List.of("a\n", "b\n", "c"), List.of("a\n", "X\n", "c"), List.of(new LineRange(1, 1, 1, 1)));
		final TextChange copy = TextChange.compute(1, 0, 1, 1, false, changed);
		assertEquals(List.of("b\n"), copy.getLines());
		assertEquals(1, copy.getStartIndex());

		assertThrows(UncheckedException.class, () -> TextChange.compute(3, 0, 1, 0, false, changed));
	}
}
