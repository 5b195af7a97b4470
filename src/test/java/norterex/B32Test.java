/*
 * Checks two features on small Git repositories built with the git command line: the verdict map
 * from a started bisect session, and resetting a submodule to the commit its superproject records.
 * Results are read back with git rev-parse, not through the code under test.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.eclipse.jgit.lib.ObjectId;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B32Test {
	@TempDir
	Path tmp;

	/**
	 * Trimmed first, because JGit's ObjectId.fromString accepts only the bare 40-digit hex form.
	 */
	private static CommitId id(Path dir, String rev) throws Exception {
		return new ObjectId2(ObjectId.fromString(git(dir, "rev-parse", rev).trim()));
	}

	@Test
	void commitsBetweenTwoGoodOnesAreGoodAndTheRestKeepTheirMarks() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 5);
		// HEAD is bad and HEAD~4 good; the next call marks whatever bisect then checks out as
		// good.
		git(dir, "bisect", "start", "HEAD", "HEAD~4");
		git(dir, "bisect", "good");
		final BisectState state = new RepoState(dir, ConfigFactory.getDefault()).getBisectState();
		final GitRepository2 repository = B04GitTestSupport.open(dir);

		final BisectMap map = BisectMap.compute(state, new LogSource(new Repository3(dir, ConfigFactory.getDefault()), repository, null),
				new RepositoryContext(repository.getRepository(), null, null));

		// main~3 is expected good because it lies between main~4 and the commit marked good above.
		assertEquals(BisectVerdict.good, map.verdictOf(id(dir, "main~3")));
		assertEquals(BisectVerdict.good, map.verdictOf(id(dir, "main~4")));
		assertEquals(BisectVerdict.bad, map.verdictOf(id(dir, "main")));
		// HEAD is now the next untested candidate, so it has no verdict.
		assertNull(map.verdictOf(id(dir, "HEAD")));
	}

	@Test
	void confirmedSubmoduleResetChecksOutTheRecordedCommit() throws Exception {
		final Path sub = B04GitTestSupport.repoWithCommits(tmp.resolve("sub"), 2);
		final Path superRepo = B04GitTestSupport.repoWithCommits(tmp.resolve("super"), 1);
		git(superRepo, "submodule", "add", "-q", sub.toString(), "mod");
		git(superRepo, "commit", "-q", "-m", "submodule");
		// Puts the submodule one commit behind the recorded one, so the reset has something to
		// change.
		git(superRepo.resolve("mod"), "checkout", "-q", "HEAD~1");
		final SubmoduleRef submodule = new SubmoduleRef(new RepoState(superRepo, ConfigFactory.getDefault()), UrlFactory.of("mod"));
		final ServiceContext owner = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

		new SubmoduleResetConfirmCallback(owner, new SubmoduleEntry(submodule, SubmoduleType.GIT, null)).onConfirm();

		// HEAD:mod resolves to the commit the superproject tree records for the submodule path.
		assertEquals(git(superRepo, "rev-parse", "HEAD:mod"), git(superRepo.resolve("mod"), "rev-parse", "HEAD"));
	}
}
