/*
 * Checks TopoCommits.uniqueParents on commits built directly with JGit. Repeated parent ids must
 * be dropped, keeping the order of first appearance, and a commit with no repeats must get back
 * its own parents array, the very same instance.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.lib.TreeFormatter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TopoCommitsTest {
	@TempDir
	Path dir;

	@Test
	void duplicateParentsAreDroppedKeepingFirstOccurrenceOrder() throws Exception {
		// The git command line creates the repository and JGit then opens it; waitFor ensures the
		// directory exists before building.
		Process init = new ProcessBuilder("git", "init", "-q", dir.toString()).inheritIO().start();
		init.waitFor();
		try (Repository repo = new FileRepositoryBuilder().setGitDir(dir.resolve(".git").toFile()).build();
			 ObjectInserter inserter = repo.newObjectInserter();
			 RevWalk walk = new RevWalk(repo)) {
			// An empty TreeFormatter gives the empty tree, which every commit shares, so only
			// their parents differ.
			ObjectId tree = inserter.insert(new TreeFormatter());
			ObjectId a = commit(inserter, tree);
			ObjectId b = commit(inserter, tree, a);
			// Parents b, a, b: uniqueParents must give b then a.
			ObjectId merge = commit(inserter, tree, b, a, b);
			ObjectId twoDistinct = commit(inserter, tree, a, b);
			inserter.flush();

			RevCommit mergeCommit = walk.parseCommit(merge);
			assertArrayEquals(new ObjectId[]{b, a}, TopoCommits.uniqueParents(mergeCommit));

			RevCommit distinct = walk.parseCommit(twoDistinct);
			// assertSame checks identity, so with no repeats the original parents array must come
			// back rather than a copy.
			assertSame(distinct.getParents(), TopoCommits.uniqueParents(distinct));
		}
	}

	private static ObjectId commit(ObjectInserter inserter, ObjectId tree, ObjectId... parents) throws Exception {
		CommitBuilder builder = new CommitBuilder();
		builder.setTreeId(tree);
		builder.setParentIds(parents);
		PersonIdent ident = new PersonIdent("T", "t@example.com");
		builder.setAuthor(ident);
		builder.setCommitter(ident);
		builder.setMessage("m");
		return inserter.insert(builder);
	}
}
