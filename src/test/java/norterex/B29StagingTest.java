package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B29StagingTest {
	@TempDir
	Path dir;

	private Repository3 repository;
	private RepoContext context;

	private void modifiedFile() throws Exception {
		B04GitTestSupport.modifiedFile(dir);
		repository = new Repository3(dir, ConfigFactory.getDefault());
		context = new RepoContext(new RepoRef(dir), ConfigFactory.getDefault());
	}

	private RepoDiffSource source(IndexMode mode) {
		// The entry is f.txt compared against the working tree, marked CHANGED, with the index
		// side taken from the given mode.
		return new RepoDiffSource(new DiffEntry(repository, "f.txt", null, SideType.WORKING_TREE, null, mode, ChangeKind.CHANGED, false),
		                          repository, DateFormat.getDateInstance());
	}

	private RepoReader reader() {
		// Only getContext is implemented. The other methods throw, so a test fails if a source
		// reaches for tree entries.
		return new RepoReader() {
			@Override
			public RepoContext getContext() {
				return context;
			}

			@Override
			public CommitInfo findTreeEntry(PathPrefix path) {
				throw new UnsupportedOperationException();
			}

			@Override
			public EntryStatus getEntryStatus(PathPrefix path, RevisionSpec revision) {
				throw new UnsupportedOperationException();
			}

			@Override
			public Pair getEntry(PathPrefix path, RevisionSpec revision) {
				throw new UnsupportedOperationException();
			}
		};
	}

	private static String text(StreamHolder holder) throws Exception {
		// withInputStream reads the whole stream with readAll, and the bytes are decoded as UTF-8.
		return new String((byte[]) holder.withInputStream(StreamHolder::readAll), StandardCharsets.UTF_8);
	}

	@Test
	void comparesIndexWithWorkingTree() throws Exception {
		modifiedFile();
		// The left side is the index and the right side the working tree, whose line ending is
		// reported as LF.
		final ChangeSnapshot snapshot = source(IndexMode.MODIFIED).getChangeSnapshot(reader(), false);
		assertTrue(text(snapshot.left).contains("\nl2\n"));
		assertTrue(text(snapshot.right).contains("\nL2\n"));
		assertEquals(LineUtil.LF, snapshot.rightInfo);
	}

	@Test
	void stagesOneHunkAndRevertsTheOther() throws Exception {
		modifiedFile();
		final RepoDiffSource source = source(IndexMode.MODIFIED);
		final ApplyTarget file = new ApplyTarget("f.txt");
		source.saveChanges(List.of(new LineRange(2, 2, 2, 2)), TargetSide.INDEX, file, context);
		final String staged = B04GitTestSupport.git(dir, "diff", "--cached");
		assertTrue(staged.contains("+L2"));
		assertFalse(staged.contains("L9"));

		source.revertChanges(List.of(new LineRange(9, 9, 9, 9)), TargetSide.WORKING_TREE, file, context);
		assertEquals("", B04GitTestSupport.git(dir, "diff"));
		assertTrue(Files.readString(dir.resolve("f.txt")).contains("\nl9\n"));
	}

	private StageableChangeSource stageable(String path, IndexState index, CompareType compareType) {
		return new StageableChangeSource(new RepositoryFile(repository, PathPrefix.of(path), index, WorktreeState.MODIFIED, null), compareType, compareType, true,
		                                 CompareTypePolicy.PREFER_DEFINED, new Preferences(new Formats(DateFormat.getDateInstance())));
	}

	@Test
	void stageableSourceStagesAHunkAndUnstagesItAgain() throws Exception {
		modifiedFile();
		final ApplyTarget file = new ApplyTarget("f.txt");
		// The source is asked for STAGED while the index is unchanged, and it reports UNSTAGED
		// instead.
		final StageableChangeSource unstaged = stageable("f.txt", IndexState.UNCHANGED, CompareType.STAGED);
		final ChangeSnapshot changes = unstaged.getChangeSnapshot(reader(), false);
		assertEquals(CompareType.UNSTAGED, unstaged.getCompareType());
		assertTrue(text(changes.left).contains("\nl2\n") && text(changes.right).contains("\nL2\n"));
		unstaged.saveChanges(List.of(new LineRange(2, 2, 2, 2)), TargetSide.INDEX, file, context);
		final String staged = B04GitTestSupport.git(dir, "diff", "--cached");
		assertTrue(staged.contains("+L2") && !staged.contains("L9"));

		final StageableChangeSource stagedSource = stageable("f.txt", IndexState.MODIFIED, CompareType.STAGED);
		final ChangeSnapshot stagedChanges = stagedSource.getChangeSnapshot(reader(), false);
		assertEquals(CompareType.STAGED, stagedSource.getCompareType());
		assertTrue(text(stagedChanges.left).contains("\nl2\n") && text(stagedChanges.right).contains("\nL2\n"));
		stagedSource.revertChanges(List.of(new LineRange(2, 2, 2, 2)), TargetSide.STAGED, file, context);
		assertEquals("", B04GitTestSupport.git(dir, "diff", "--cached"));
		assertTrue(Files.readString(dir.resolve("f.txt")).contains("\nL2\n"));
	}

	@Test
	void changeItemsOfTheSameFileAreTheSameAndShareTheirSourcesCacheKey() throws Exception {
		modifiedFile();
		final TextStreams streams = TextContent.create(new RepoRef(dir), null, FileSystemHolder.DEFAULT);
		// The two items for f.txt differ in side flags, line endings, a message and compare type.
		// The third item is for g.txt.
		final ChangeItemState item = new ChangeItemState(repository, UrlFactory.of("f.txt"), new SideState(false), new SideState(false), false, false, null,
		                                                 streams, streams, null, null, LineUtil.LF, LineUtil.LF, null, null, stageable("f.txt", IndexState.UNCHANGED, CompareType.UNSTAGED), false);
		final ChangeItemState rebuilt = new ChangeItemState(repository, UrlFactory.of("f.txt"), new SideState(true), new SideState(false), true, false, null,
		                                                    streams, streams, null, null, LineUtil.LF, LineUtil.CRLF, "LF vs. CRLF", null, stageable("f.txt", IndexState.UNCHANGED, CompareType.STAGED), false);
		final ChangeItemState other = new ChangeItemState(repository, UrlFactory.of("g.txt"), new SideState(false), new SideState(false), false, false, null,
		                                                  streams, streams, null, null, LineUtil.LF, LineUtil.LF, null, null, stageable("g.txt", IndexState.MODIFIED, CompareType.UNSTAGED), false);

		// The checks show that being the same item and sharing a cache key follow the file path.
		// The other state that differs between the two f.txt items does not matter.
		assertTrue(item.isSameAs(rebuilt));
		assertFalse(item.isSameAs(other) || item.isSameAs(null));
		assertEquals(item.getCacheKey(), rebuilt.getCacheKey());
		assertNotEquals(item.getCacheKey(), other.getCacheKey());
		// toString gives the file's full path in the repository directory.
		assertEquals(dir.resolve("f.txt").toString(), item.toString());
	}

	@Test
	void stagedSideCannotBeSavedTo() throws Exception {
		modifiedFile();
		// A source whose index mode is index refuses to save into the index and throws
		// UncheckedException.
		assertThrows(UncheckedException.class, () -> source(IndexMode.index).saveChanges(List.of(new LineRange(2, 2, 2, 2)), TargetSide.INDEX, new ApplyTarget("f.txt"), context));
	}
}
