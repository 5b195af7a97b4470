package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B14DiffTest {
	private static final DiffSettings SETTINGS = new DiffSettings() {
	};

	@TempDir
	Path dir;

	private static DiffAlignment align(List<String> left, List<String> right, List<LineRange> ranges) {
		return DiffAlignment.create(left, right, units(left), units(right), ranges, new List[left.size()], new List[right.size()], () -> "text", Markers.EMPTY);
	}

	private static CharStyle[][] units(List<String> lines) {
		final CharStyle[][] result = new CharStyle[lines.size()][];
		for (int i = 0; i < lines.size(); i++) {
			result[i] = new CharStyle[lines.get(i).length()];
		}
		return result;
	}

	private static DiffReplacement replace(List<String> lines, int maxLength) {
		final List<LineRange> ranges = List.of(new LineRange(1, 1, 1, 1), new LineRange(3, 3, 3, 3));
		final DiffAlignment diff = align(List.of("a\n", "b\n", "c\n", "d\n", "e"), List.of("a\n", "X\n", "c\n", "Y\n", "e"), ranges);
		final VisibleLines folds = VisibleLines.create(diff, ranges, false, CompactOptions.DEFAULT);
		return DiffReplacement.create(diff, Markers.EMPTY, 1, 2, lines, new Segment(ranges, SETTINGS), true, folds, false, CompactOptions.DEFAULT, true, maxLength);
	}

	private static List<String> bounds(DiffReplacement replacement) {
		final List<String> result = new ArrayList<>();
		for (Object item : replacement.getNotes().getItems()) {
			final LineRange range = (LineRange) item;
			result.add(range.getLeftStart() + "-" + range.getLeftEnd() + "/" + range.getRightStart() + "-" + range.getRightEnd());
		}
		return result;
	}

	@Test
	void replacedLinesAreRealignedAndLaterChangesShifted() {
		final DiffReplacement replacement = replace(List.of("p\n", "q\n"), 1000);
		assertEquals(List.of("a\n", "p\n", "q\n", "c\n", "d\n", "e"), replacement.getDiff().getTexts(true));
		assertEquals(List.of("1-2/1-1", "4-4/3-3"), bounds(replacement));
	}

	@Test
	void replacingWithTheOtherSidesTextDropsTheChange() {
		final DiffReplacement replacement = replace(List.of("X\n"), 1000);
		assertEquals(List.of("3-3/3-3"), bounds(replacement));
	}

	@Test
	void textsOverTheLengthLimitKeepTheWidenedChangeUnaligned() {
		final DiffReplacement replacement = replace(List.of("p\n", "q\n"), 1);
		assertEquals(List.of("1-2/1-1", "4-4/3-3"), bounds(replacement));
	}

	@Test
	void skipWorktreeActionTogglesTheApplicableSelectedFiles() throws Exception {
		B04GitTestSupport.repoWithCommits(dir, 1);
		Files.writeString(dir.resolve("g.txt"), "g");
		B04GitTestSupport.git(dir, "add", "g.txt");
		final RepoRef ref = new RepoRef(dir);
		final IndexEntry modified = new IndexEntry(ref, "file.txt", "0", IndexState.UNCHANGED, Set.of(), WorktreeState.MODIFIED);
		final IndexEntry ignored = new IndexEntry(ref, "g.txt", "0", IndexState.ADDED, Set.of(), WorktreeState.IGNORED);
		final ActionEvent event = new ActionEvent(new Selection(List.of(modified, ignored)));
		final SkipWorktreeAction action = new SkipWorktreeAction(B05GitJobsTest.services());

		assertTrue(action.isEnabled(event));
		assertTrue(action.isVisible(event));
		action.run(event);
		assertEquals("S file.txt\nH g.txt", B04GitTestSupport.git(dir, "ls-files", "-v"));
	}

	@Test
	void skipWorktreeActionStates() {
		final RepoRef ref = new RepoRef(dir);
		final SkipWorktreeAction action = new SkipWorktreeAction(B05GitJobsTest.services());
		final ActionEvent intentToAdd = new ActionEvent(new Selection(List.of(new IndexEntry(ref, "n", "0", IndexState.ADDED, Set.of("intent-to-add")))));
		assertTrue(action.isEnabled(intentToAdd));
		assertFalse(action.isVisible(intentToAdd));

		final ActionEvent ignored = new ActionEvent(new Selection(List.of(new IndexEntry(ref, "i", "0", null, Set.of(), WorktreeState.IGNORED))));
		assertFalse(action.isEnabled(ignored));
	}

	private static RepoRef file(Path dir, String path) {
		return new RepoRef(dir, UrlFactory.of(path));
	}

	@Test
	void textContentConvertsWithTheRepositorysEncodingAndLineEndings() throws Exception {
		B04GitTestSupport.repoWithCommits(dir, 1);
		B04GitTestSupport.git(dir, "config", "i18n.commitencoding", "ISO-8859-1");
		B04GitTestSupport.git(dir, "config", "core.autocrlf", "true");
		final TextContent content = TextContent.load(file(dir, "file.txt"), true, FileSystemHolder.DEFAULT);
		assertEquals("ISO-8859-1", content.getContent());

		try (Reader reader = content.createReader(new ByteArrayInputStream("\u00e4\r\nb\r\n".getBytes(StandardCharsets.ISO_8859_1)))) {
			final StringWriter text = new StringWriter();
			reader.transferTo(text);
			assertEquals("\u00e4\nb\n", text.toString());
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (Writer writer = content.createWriter(out)) {
			writer.write("\u00f6\ny\n");
		}
		assertEquals("\u00f6\r\ny\r\n", out.toString(StandardCharsets.ISO_8859_1));
	}

	@Test
	void lineSeparatorsComeFromAttributesBeforeTheConfiguration() throws Exception {
		B04GitTestSupport.repoWithCommits(dir, 1);
		Files.createDirectories(dir.resolve("sub"));
		Files.writeString(dir.resolve(".gitattributes"), "*.lf eol=lf\n*.bin -text\n");
		Files.writeString(dir.resolve("sub/.gitattributes"), "*.lf eol=crlf\n");
		Files.writeString(dir.resolve(".git/info/attributes"), "top.lf eol=crlf\n");
		Files.writeString(dir.resolve("scan.txt"), "a\r\nb\n");
		B04GitTestSupport.git(dir, "config", "core.autocrlf", "input");

		assertEquals(LineUtil.LF, TextContent.detectLineSeparators(file(dir, "a.lf"), true, FileSystemHolder.DEFAULT));
		assertEquals(LineUtil.CRLF, TextContent.detectLineSeparators(file(dir, "sub/a.lf"), true, FileSystemHolder.DEFAULT));
		assertEquals(LineUtil.CRLF, TextContent.detectLineSeparators(file(dir, "top.lf"), true, FileSystemHolder.DEFAULT));
		assertNull(TextContent.detectLineSeparators(file(dir, "a.bin"), true, FileSystemHolder.DEFAULT));
		assertEquals(LineUtil.CRLF, TextContent.detectLineSeparators(file(dir, "scan.txt"), true, FileSystemHolder.DEFAULT));
	}

	@Test
	void textContentErrorPaths() throws Exception {
		B04GitTestSupport.repoWithCommits(dir, 1);
		B04GitTestSupport.git(dir, "config", "i18n.commitencoding", "no-such-charset");
		final TextContent content = TextContent.create(file(dir, "file.txt"), null, FileSystemHolder.DEFAULT);
		assertEquals("no-such-charset", content.getContent());
		try (Reader reader = content.createReader(new ByteArrayInputStream(new byte[] {(byte) 0xff}))) {
			assertThrows(java.nio.charset.MalformedInputException.class, reader::read);
		}

		B04GitTestSupport.git(dir, "config", "core.autocrlf", "input");
		assertThrows(UncheckedException.class, () -> TextContent.detectLineSeparators(file(dir, "missing.txt"), false, FileSystemHolder.DEFAULT));
	}

	private static FileChange change(String path, boolean removed) {
		final ChangeRange range = new ChangeRange(UrlFactory.of(path), null, 0, 0, 0);
		return FileChange.inPlace(range, range, null, removed);
	}

	private static Repo repo(List<FileChange> selected, FileChange focused) {
		return (Repo) Proxy.newProxyInstance(Repo.class.getClassLoader(), new Class<?>[] {Repo.class}, (proxy, method, args) -> {
			switch (method.getName()) {
				case "getSelectedFileChanges": return selected;
				case "getFocusedFileChange": return focused;
				default: throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	private static SingleFileCommitAction commitAction(Repo repo, Path dir) {
		return new SingleFileCommitAction(repo) {
			@Override
			protected boolean isEnabledFor(Object selection) {
				return findSingleFileChange((Repo) selection) != null;
			}

			@Override
			protected void applyTo(FileChange change, Repo repo) {
				try {
					new RepositoryCommand(dir, ConfigFactory.getDefault()) {
						{
							run(CommandLine.of("commit", "-q", "-m", "one file", "--", change.getCurrent().getPath().getPath()), Reporter.DEFAULT);
						}
					};
				} catch (GitException e) {
					throw new UncheckedException(e);
				}
			}
		};
	}

	@Test
	void singleFileCommitCommitsOnlyTheSelectedFile() throws Exception {
		B04GitTestSupport.repoWithCommits(dir, 1);
		B04GitTestSupport.git(dir, "config", "user.name", "Test");
		B04GitTestSupport.git(dir, "config", "user.email", "test@example.com");
		Files.writeString(dir.resolve("b.txt"), "b");
		B04GitTestSupport.git(dir, "add", "b.txt");
		B04GitTestSupport.git(dir, "commit", "-q", "-m", "b");
		Files.writeString(dir.resolve("file.txt"), "changed");
		Files.writeString(dir.resolve("b.txt"), "changed");

		final SingleFileCommitAction action = commitAction(repo(List.of(change("file.txt", false)), null), dir);
		action.invoke();
		assertTrue(action.isEnabled());
		assertEquals("file.txt", B04GitTestSupport.git(dir, "show", "--name-only", "--format=", "HEAD"));
		assertEquals("M b.txt", B04GitTestSupport.git(dir, "status", "--porcelain"));
	}

	@Test
	void singleFileCommitNeedsOneFileWithContent() {
		final SingleFileCommitAction twoFiles = commitAction(repo(List.of(change("a", false), change("b", false)), null), dir);
		twoFiles.invoke();
		assertFalse(twoFiles.isEnabled());
		assertThrows(NullPointerException.class, () -> twoFiles.execute(repo(List.of(), null)));

		final Repo removed = repo(List.of(change("a", true)), null);
		assertNull(commitAction(removed, dir).findSingleFileChange(removed));
	}
}
