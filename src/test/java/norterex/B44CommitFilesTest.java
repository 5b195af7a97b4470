/*
 * Checks that listChangedFiles returns the files that differ between two commits or, with null as
 * the first commit, between a commit and the working tree.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B44CommitFilesTest {
	@TempDir
	Path tmp;

	@Test
	void listsFilesBetweenCommitsAndAgainstWorkingTree() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		final CommitId first = CacheIds.parse(B04GitTestSupport.git(repo, "rev-parse", "HEAD"));
		Files.writeString(repo.resolve("a.txt"), "a");
		B04GitTestSupport.git(repo, "add", "a.txt");
		B04GitTestSupport.git(repo, "commit", "-q", "-m", "a");
		final CommitId second = CacheIds.parse(B04GitTestSupport.git(repo, "rev-parse", "HEAD"));
		Files.writeString(repo.resolve("file.txt"), "changed");
		final RepoCommandExecutor git = new RepoCommandExecutor(repo, ConfigFactory.getDefault());

		// Only a.txt was committed between first and second.
		assertEquals(List.of("a.txt"), git.listChangedFiles(first, second));
		// With null as the first commit, second is compared with the working tree, where only
		// file.txt was modified.
		assertEquals(List.of("file.txt"), git.listChangedFiles(null, second));
	}
}
