package norterex;

import static norterex.B04GitTestSupport.git;
import static norterex.SwtTestSupport.clickLater;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B34RebaseTest {
	@TempDir
	Path tmp;

	@Test
	void onlyGitSubmodulesOnOtherCommitsCanBeReset() {
		final SubmoduleRef ref = new SubmoduleRef(new RepoState(tmp, ConfigFactory.getDefault()), UrlFactory.of("mod"));
		assertTrue(SubmoduleResetCommand.canResetSubmodule(new SubmoduleEntry(ref, SubmoduleType.GIT, SubmoduleState.DIVERGED)));
		assertTrue(SubmoduleResetCommand.canResetSubmodule(new SubmoduleEntry(ref, SubmoduleType.GIT, SubmoduleState.OLD_COMMITS)));
		assertFalse(SubmoduleResetCommand.canResetSubmodule(new SubmoduleEntry(ref, SubmoduleType.GIT, SubmoduleState.MODIFIED)));
		assertFalse(SubmoduleResetCommand.canResetSubmodule(new SubmoduleEntry(ref, SubmoduleType.SVN, SubmoduleState.DIVERGED)));
	}

	@Test
	void submoduleIsResetOnlyOnceTheQuestionIsConfirmed() throws Exception {
		final Path superRepo = B04GitTestSupport.repoWithCommits(tmp.resolve("super"), 1);
		git(superRepo, "submodule", "add", "-q", B04GitTestSupport.repoWithCommits(tmp.resolve("sub"), 2).toString(), "mod");
		git(superRepo, "commit", "-q", "-m", "submodule");
		final Path mod = superRepo.resolve("mod");
		git(mod, "checkout", "-q", "HEAD~1");
		final String checkedOut = git(mod, "rev-parse", "HEAD");
		final SubmoduleEntry submodule = new SubmoduleEntry(new SubmoduleRef(new RepoState(superRepo, ConfigFactory.getDefault()),
				UrlFactory.of("mod")), SubmoduleType.GIT, SubmoduleState.OLD_COMMITS);
		final ServiceContext ctx = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

		clickLater("Cancel");
		SubmoduleResetCommand.confirmReset(ctx, submodule);
		assertEquals(checkedOut, git(mod, "rev-parse", "HEAD"));

		clickLater("Reset");
		SubmoduleResetCommand.confirmReset(ctx, submodule);
		assertEquals(git(superRepo, "rev-parse", "HEAD:mod"), git(mod, "rev-parse", "HEAD"));
	}
}
