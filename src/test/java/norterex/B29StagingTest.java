package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
		B04GitTestSupport.repoWithCommits(dir, 0);
		Files.writeString(dir.resolve("f.txt"), "l1\nl2\nl3\nl4\nl5\nl6\nl7\nl8\nl9\nl10\n");
		B04GitTestSupport.git(dir, "add", "f.txt");
		B04GitTestSupport.git(dir, "commit", "-q", "-m", "first");
		Files.writeString(dir.resolve("f.txt"), "l1\nL2\nl3\nl4\nl5\nl6\nl7\nl8\nL9\nl10\n");
		repository = new Repository3(dir, ConfigFactory.getDefault());
		context = new RepoContext(new RepoRef(dir), ConfigFactory.getDefault());
	}

	private RepoDiffSource source(IndexMode mode) {
		return new RepoDiffSource(new DiffEntry(repository, "f.txt", null, SideType.WORKING_TREE, null, mode, ChangeKind.CHANGED, false),
		                          repository, DateFormat.getDateInstance());
	}

	private RepoReader reader() {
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
		return new String((byte[]) holder.withInputStream(StreamHolder::readAll), StandardCharsets.UTF_8);
	}

	@Test
	void comparesIndexWithWorkingTree() throws Exception {
		modifiedFile();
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

	@Test
	void stagedSideCannotBeSavedTo() throws Exception {
		modifiedFile();
		assertThrows(UncheckedException.class, () -> source(IndexMode.index).saveChanges(List.of(new LineRange(2, 2, 2, 2)), TargetSide.INDEX, new ApplyTarget("f.txt"), context));
	}
}
