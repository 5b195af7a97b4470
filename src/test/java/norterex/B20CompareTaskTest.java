/*
 * Runs CompareTask directly on the test thread with a stub ContentResolver that records the left,
 * right and base sides it is given and returns a no-op result. The tests check how a committed
 * file and the working tree are turned into compare sides: titles, extracted temporary files, line
 * endings and local paths. They also check that a failed lookup still calls the finish callback.
 * task() wires the recording lists and the finished flag into every CompareTask it builds.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B20CompareTaskTest {
	@TempDir
	Path tmp;

	/**
	 * Each createItem call appends three entries in the order left, right, base, so index 0 is
	 * left, index 1 is right and index 2 is base.
	 */
	private final List<CompareSide> sides = new ArrayList<>();
	private final List<TaskResult> results = new ArrayList<>();
	/**
	 * The flag is a one-element array so that the finish lambda can set it.
	 */
	private final boolean[] finished = new boolean[1];

	private CompareTask task(Path repo, CompareItem left, CompareItem right) {
		// The stub never asks for detailed or three-way compares, so base is always passed as
		// null. createSource builds sources from the queried path and a filter context keyed by
		// that path's file name.
		final ContentResolver resolver = new ContentResolver() {
			@Override
			public boolean isDetailed(String fileName) {
				return false;
			}

			@Override
			public boolean shouldShowBase(String fileName) {
				return false;
			}

			@Override
			public ContentSource createSource(CommitQuery query, boolean editable) {
				return new ContentSource(query.getPath(), FilterContext.of(new AttributeFile(), UrlFactory.of(query.getPath().getFileName().toString())));
			}

			@Override
			public TaskResult createItem(CompareSide leftSide, CompareSide rightSide, CompareSide base, String title, boolean ignoreWhitespace, ProgressMonitor monitor) {
				sides.add(leftSide);
				sides.add(rightSide);
				sides.add(base);
				return progress -> { };
			}
		};
		final Repository3 repository = new Repository3(repo, ConfigFactory.getDefault());
		// A single left/right pair is compared. The finish callback sets finished[0], which the
		// tests use to show that the task finished even when it failed.
		return new CompareTask(List.of(new ConfigCacheEntry(left, right)), resolver, repository, false, r -> new RepoContext(new RepoRef(repo), ConfigFactory.getDefault()),
		                       new Formats(DateFormat.getDateInstance()), results::add, () -> finished[0] = true);
	}

	@Test
	void comparesACommitWithTheWorkingTreeInTheLineEndingsOfACheckout() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 0);
		// With eol=crlf, git stores a.txt with LF endings and checks it out with CRLF. The left
		// side must therefore show the first commit as a checkout would, so the blob "one\ntwo\n"
		// becomes the file "one\r\ntwo\r\n".
		Files.writeString(repo.resolve(".gitattributes"), "*.txt text eol=crlf\n");
		Files.writeString(repo.resolve("a.txt"), "one\ntwo\n");
		git(repo, "add", ".");
		git(repo, "commit", "-q", "-m", "first");
		final String first = git(repo, "rev-parse", "HEAD");
		// The second commit leaves the working tree with CRLF content, which the right side must
		// return byte for byte.
		Files.writeString(repo.resolve("a.txt"), "one\r\nthree\r\n");
		git(repo, "commit", "-q", "-am", "second");
		final RepoRef file = new RepoRef(new RepoRef(repo), Path.of("a.txt"));

		task(repo, CompareItem.forCommit(CacheIds.parse(first), file, false), new CompareItem(SideType.WORKING_TREE, file, false))
				.run(ClientFlags.DEFAULT, ProtocolFlags.NONE, new ProgressMonitor());

		assertEquals(1, results.size());
		assertTrue(finished[0]);
		final CompareSide left = sides.get(0);
		// The title abbreviates the commit hash to its first 7 characters.
		assertEquals("a.txt (" + first.substring(0, 7) + ")", left.getTitle());
		assertEquals("one\r\ntwo\r\n", Files.readString(left.getPath()));
		// The extracted temporary file is named from the base name, a dash, the full hash and a
		// further dash-separated suffix.
		assertTrue(left.getPath().getFileName().toString().startsWith("a-" + first + "-"));
		assertEquals(repo.resolve("a.txt"), left.getLocalPath());
		final CompareSide right = sides.get(1);
		assertEquals("a.txt (Working Tree)", right.getTitle());
		// The working-tree side points straight at the repository file rather than at an extracted
		// copy.
		assertEquals(repo.resolve("a.txt"), right.getPath());
		assertEquals("one\r\nthree\r\n", new String((byte[]) right.getContent().withInputStream(StreamHolder.of(s -> s.readAllBytes()))));
		// Base is null because shouldShowBase always returns false.
		assertNull(sides.get(2));
	}

	@Test
	void aFileMissingFromTheCommitFailsTheTaskAndStillFinishesIt() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		final String head = git(repo, "rev-parse", "HEAD");
		// new.txt is only in the working tree, so looking it up in HEAD fails.
		Files.writeString(repo.resolve("new.txt"), "new\n");
		final RepoRef file = new RepoRef(new RepoRef(repo), Path.of("new.txt"));

		// The GitException escapes run, yet the finish callback must still run and no result may
		// be recorded.
		final GitException error = assertThrows(GitException.class, () -> task(repo, CompareItem.forCommit(CacheIds.parse(head), file, true), new CompareItem(SideType.WORKING_TREE, file, false))
				.run(ClientFlags.DEFAULT, ProtocolFlags.NONE, new ProgressMonitor()));

		assertTrue(error.getMessage().contains("does not exist in '" + head + "'"), error.getMessage());
		assertTrue(finished[0]);
		assertTrue(results.isEmpty());
	}
}
