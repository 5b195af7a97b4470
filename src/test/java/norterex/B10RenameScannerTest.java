/*
 * Exercises rename detection over working-tree entries inside a real temporary git repository.
 * Missing files are backed by blobs that `blob` stores with `git hash-object -w`, and untracked
 * files are written to disk. Each test feeds its files both into a `FileTree` and to
 * `scanner.entryAdded`, then calls `applyRenames` with a similarity threshold of 50 over a
 * recursive root scope. It checks the `RenameInfo` left on each file and the `"from->to:score"`
 * lines gathered from the listener. Two further tests cover the diagnostics text layout and
 * repository lookups of a path with a non-ASCII name.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B10RenameScannerTest {
	/**
	 * JUnit gives every test method its own empty directory, and `setUp` turns it into a
	 * repository before each test.
	 */
	@TempDir
	Path dir;
	private RepositoryAccess access;
	/**
	 * Holds one `"from->to:score"` string per listener callback, in call order, so tests can
	 * compare the exact sequence; JUnit makes a new test instance per method, so the list starts
	 * empty every time.
	 */
	private final List<String> reported = new ArrayList<>();
	private final RenameListener listener = (from, to, score) -> reported.add(from + "->" + to + ":" + score);
	/**
	 * Builds a copy in which every field comes from the given file except the rename info, which
	 * is taken from the second argument.
	 */
	private static final FileCloner CLONER = (file, rename) -> new WorkingTreeFile(file.getPath(), rename, file.getIndexState(), file.getWorktreeState(),
			file.getIndexEntry(), file.getOldPath(), file.getLength(), file.getLastModified());
	/**
	 * Ten distinct lines; the first test changes only the last one, so its edited copy still
	 * shares nine of ten lines with the source.
	 */
	private static final String TEXT = "line 1\nline 2\nline 3\nline 4\nline 5\nline 6\nline 7\nline 8\nline 9\nline 10\n";

	@BeforeEach
	void setUp() throws Exception {
		// Passing `-b main` fixes the initial branch name whatever the user's git configuration
		// says.
		B04GitTestSupport.git(dir, "init", "-q", "-b", "main");
		access = new RepositoryAccess(new Repository3(dir, ConfigFactory.getDefault()));
	}

	/**
	 * Stores the content as a blob in the repository's object database and returns an entry
	 * holding the object id that `hash-object` printed, so a missing file can point at real
	 * content.
	 */
	private IndexEntry blob(String content) throws Exception {
		final Path file = Files.writeString(dir.resolve("blob.tmp"), content);
		final String id = B04GitTestSupport.git(dir, "hash-object", "-w", file.toString());
		// Removing the scratch file keeps `blob.tmp` from showing up as an extra untracked file in
		// the working tree.
		Files.delete(file);
		return new IndexEntry(id, null);
	}

	private WorkingTreeFile untracked(String path, String content) throws Exception {
		final Path file = dir.resolve(path);
		Files.createDirectories(file.getParent());
		Files.writeString(file, content);
		// Length and modification time are read back from disk after the write, so they match what
		// the scanner would see for the real file.
		return new WorkingTreeFile(path, null, null, WorktreeState.UNVERSIONED, null, null, Files.size(file), Files.getLastModifiedTime(file).toMillis());
	}

	/**
	 * Models a tracked file deleted from disk: index state UNCHANGED, worktree MISSING, and the
	 * blob entry kept as its last known content.
	 */
	private static WorkingTreeFile missing(String path, IndexEntry entry) {
		return new WorkingTreeFile(path, null, IndexState.UNCHANGED, WorktreeState.MISSING, entry, null, 0, 0);
	}

	private static WorkingTreeFile file(FileTree tree, String directory, String path) {
		// Files are listed per directory URL and then matched by full path; `orElseThrow` fails
		// the test if the expected file is not there.
		return tree.getFiles(UrlFactory.of(directory)).stream().filter(file -> file.getPath().equals(path)).findFirst().orElseThrow();
	}

	/**
	 * Each file goes both into the tree and to `scanner.entryAdded`, in argument order, so both
	 * sides hold the same set of entries.
	 */
	private FileTree tree(RenameScanner scanner, WorkingTreeFile... files) {
		final FileTree tree = new FileTree();
		for (WorkingTreeFile file : files) {
			tree.add(file);
			scanner.entryAdded(file);
		}
		return tree;
	}

	private void apply(RenameScanner scanner, FileTree tree, RenameMode mode) throws GitException {
		scanner.applyRenames(UrlFactory.ROOT, tree, new RenameSettings(mode, new RenameOptions(50)), access, new LogInfo("test"), listener, Set.of(), new ScanScope(List.of(new PathRange(UrlFactory.ROOT, true))));
	}

	@Test
	void movedAndEditedFilesArePairedWithTheirSources() throws Exception {
		// The predicate given to the scanner answers false for every argument.
		final RenameScanner scanner = new RenameScanner(CLONER, info -> false);
		final WorkingTreeFile oldFile = missing("old.txt", blob(TEXT));
		final WorkingTreeFile newFile = untracked("dir/new.txt", TEXT.replace("line 10", "line ten"));
		final WorkingTreeFile unrelated = untracked("other.txt", "something else\n");
		final FileTree tree = tree(scanner, oldFile, newFile, unrelated);
		apply(scanner, tree, RenameMode.on);

		final RenameInfo source = file(tree, "", "old.txt").getRename();
		assertEquals("old.txt", source.getSourcePath());
		assertTrue(source.isSource());
		// The edited copy differs in one line, so its score must stay below 100 while still
		// reaching the threshold of 50.
		assertTrue(source.getSimilarity() >= 50 && source.getSimilarity() < 100, "similarity " + source.getSimilarity());
		final RenameInfo target = file(tree, "dir", "dir/new.txt").getRename();
		assertFalse(target.isSource());
		// `other.txt` shares no line with the source, so it gets no rename info at all.
		assertNull(file(tree, "", "other.txt").getRename());
		assertEquals(List.of("old.txt->dir/new.txt:" + source.getSimilarity()), reported);
		// Pairing attaches rename info, but the tree still holds exactly the three files it was
		// given.
		assertEquals(3, FileTree.getRawFiles(tree).size());
	}

	@Test
	void identicalContentWinsAndDissimilarFilesStayApart() throws Exception {
		final RenameScanner scanner = new RenameScanner(CLONER, info -> false);
		final IndexEntry entry = blob(TEXT);
		// Sources are `a.txt` and `d.txt`, both missing. `b.txt` is TEXT plus one line and `c.txt`
		// is an exact copy of TEXT, while `d.txt` holds unrelated two-line content.
		final FileTree tree = tree(scanner, missing("a.txt", entry), untracked("b.txt", TEXT + "more\n"), untracked("c.txt", TEXT), missing("d.txt", blob("x\ny\n")));
		apply(scanner, tree, RenameMode.on);
		// Only the exact copy is paired with `a.txt`, at score 100. `b.txt` stays unpaired even
		// though it is similar, and `d.txt` finds no target.
		assertEquals(List.of("a.txt->c.txt:100"), reported);
	}

	@Test
	void nothingIsDetectedWhenOff() throws Exception {
		final IndexEntry entry = blob(TEXT);
		final RenameScanner scanner = new RenameScanner(CLONER, info -> false);
		final FileTree tree = tree(scanner, missing("a.txt", entry), untracked("b.txt", TEXT));
		// With mode off, the same identical pair that would score 100 must produce no callback and
		// no rename info.
		apply(scanner, tree, RenameMode.off);
		assertTrue(reported.isEmpty());
		assertNull(tree.getFiles(UrlFactory.ROOT).get(0).getRename());
	}

	@Test
	void diagnosticsListFilesCandidatesRangesAndPaths() {
		final FileTree tree = new FileTree();
		final WorkingTreeFile file = new WorkingTreeFile("b.txt", null, IndexState.ADDED, null, null, null, 0, 0);
		tree.add(file);
		// The first constructor argument is null. The scope lists `z` (non-recursive) before `a`
		// (recursive), and the reported paths are `b` and `a/c`.
		final RenameDiagnostics diagnostics = new RenameDiagnostics(null, tree, List.of(file),
				new ScanScope(List.of(new PathRange(UrlFactory.of("z"), false), new PathRange(UrlFactory.of("a"), true))),
				Set.of(UrlFactory.of("b"), UrlFactory.of("a/c")));
		final StringBuilder out = new StringBuilder();
		diagnostics.appendDetails(out);
		assertEquals("RAW FILES:\nb.txt (null): wtType=null;indexType=ADDED\nCANDIDATES:\nb.txt (null): wtType=null;indexType=ADDED\n"
				+ "SCAN RANGES:\na/**\nz/*\nREPORTED PATHS:\na/c\nb\n", out.toString());
	}

	@Test
	void aFileWithANonAsciiNameIsFoundInHeadAndIndex() throws Exception {
		// By default git quotes non-ASCII path bytes in some of its output, so this checks that
		// `exists` still finds such a file in both the index and HEAD.
		Files.writeString(dir.resolve("\u00e4.txt"), "x");
		B04GitTestSupport.git(dir, "add", "\u00e4.txt");
		B04GitTestSupport.git(dir, "commit", "-q", "-m", "c");
		// The file reference is built from the repository root reference plus a path relative to
		// it.
		final RepoRef file = new RepoRef(new RepoRef(dir), Path.of("\u00e4.txt"));
		assertTrue(access.exists(file, RevisionSpec.INDEX));
		assertTrue(access.exists(file, RevisionSpec.HEAD));
	}
}
