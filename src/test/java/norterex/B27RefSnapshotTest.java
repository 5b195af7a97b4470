/*
 * Tests two repository helpers: FileVisitor.changedSince, which reports which paths changed
 * between two commits cut to a given depth, and the RefStamp that load and readIndex use to tell
 * whether refs moved. Each test opens the repository with open and closes it in a finally block.
 */
package norterex;

import static norterex.B04GitTestSupport.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B27RefSnapshotTest {
	@TempDir
	Path tmp;

	private static String git(Path dir, String... args) throws Exception {
		return B04GitTestSupport.git(dir, args);
	}

	/**
	 * Resolves a revision with git rev-parse and wraps the resulting object id as a CommitId.
	 */
	private static CommitId id(Path dir, String rev) throws Exception {
		return CacheIds.of(org.eclipse.jgit.lib.ObjectId.fromString(git(dir, "rev-parse", rev)));
	}

	@Test
	void aBranchChangesOnlyWhatItChangedSinceItForked() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		git(dir, "checkout", "-q", "-b", "topic");
		Files.createDirectories(dir.resolve("src/deep"));
		Files.writeString(dir.resolve("src/deep/a.txt"), "topic");
		git(dir, "add", ".");
		git(dir, "commit", "-q", "-m", "topic");
		git(dir, "checkout", "-q", "main");
		Files.writeString(dir.resolve("file.txt"), "main");
		git(dir, "commit", "-q", "-am", "main");

		final GitRepository2 repository = open(dir);
		try {
			final FileVisitor visitor = FileVisitor.of(repository);
			// Only topic added src/deep/a.txt, so depth 1 gives src and depth 2 gives src/deep,
			// while file.txt, changed only on main, is not reported.
			assertEquals(Set.of("src"), visitor.changedSince(id(dir, "main"), id(dir, "topic"), 1));
			assertEquals(Set.of("src/deep"), visitor.changedSince(id(dir, "main"), id(dir, "topic"), 2));
		} finally {
			repository.close();
		}
	}

	@Test
	void aStampIsRenewedOnlyWhenTheRefsMoveOrWhenForced() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		final GitRepository2 repository = open(dir);
		try {
			final RefStamp stamp = RefStamp.empty();
			// readIndex maps a commit to the refs at it; at first both HEAD and main point at the
			// single commit.
			assertEquals(Set.of(RefName.HEAD, RefName.of("refs/heads/main")), repository.readIndex(stamp).get(id(dir, "HEAD")));
			// Nothing moved, so load without force reports false, while a forced load reports
			// true.
			assertFalse(repository.load(stamp, false));
			assertTrue(repository.load(stamp, true));

			git(dir, "commit", "-q", "--allow-empty", "-m", "next");
			// A new commit moves the refs, so load reports true without force, and the old commit,
			// now HEAD~1, has no refs left.
			assertTrue(repository.load(stamp, false));
			assertEquals(Set.of(), repository.readIndex(stamp).get(id(dir, "HEAD~1")));
		} finally {
			repository.close();
		}
	}
}
