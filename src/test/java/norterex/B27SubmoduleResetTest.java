/*
 * Tests a submodule reset, which puts a submodule back on the commit its superproject records,
 * against a real superproject with one submodule. setUp builds a submodule source with two
 * commits, adds it to a one-commit superproject at lib/mod and keeps the commit id the
 * superproject records for it. The reset helper runs the action directly with default flags and
 * returns it, so tests can inspect its change notifier. A confirmation dialog is answered by
 * queuing a button click before the reset runs.
 */
package norterex;

import static norterex.SwtTestSupport.clickLater;
import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B27SubmoduleResetTest {
	@TempDir
	Path tmp;
	private Path superRepo;
	private Path mod;
	private String recorded;

	@BeforeEach
	void setUp() throws Exception {
		final Path sub = B04GitTestSupport.repoWithCommits(tmp.resolve("sub"), 2);
		superRepo = B04GitTestSupport.repoWithCommits(tmp.resolve("super"), 1);
		git(superRepo, "submodule", "add", "-q", sub.toString(), "lib/mod");
		git(superRepo, "commit", "-q", "-m", "add submodule");
		mod = superRepo.resolve("lib/mod");
		// `HEAD:lib/mod` resolves to the gitlink entry, which is the submodule commit that the
		// superproject's HEAD records.
		recorded = git(superRepo, "rev-parse", "HEAD:lib/mod");
	}

	@Test
	void resetChecksOutTheRecordedCommitAndDropsLocalChanges() throws Exception {
		// Moving back one commit and then editing file.txt makes both the submodule's HEAD and its
		// working tree differ from the recorded state.
		git(mod, "checkout", "-q", "HEAD~1");
		Files.writeString(mod.resolve("file.txt"), "local change");

		final SubmoduleResetAction action = reset(mod);
		assertEquals(recorded, git(mod, "rev-parse", "HEAD"));
		assertEquals("content 1", Files.readString(mod.resolve("file.txt")));
		// The notifier must report lib/mod as CHANGED, keyed by its path in the superproject.
		assertTrue(action.getNotifier().getChanges().get(UrlFactory.of("lib/mod")).contains(ChangeKind.CHANGED));
	}

	@Test
	void unreachableHeadIsResetOnlyWhenTheQuestionIsConfirmed() throws Exception {
		// The empty commit on a detached HEAD is reachable from no ref, which is the case where
		// the reset asks for confirmation first.
		git(mod, "checkout", "-q", "--detach");
		git(mod, "commit", "-q", "--allow-empty", "-m", "on no ref");
		final String unreachable = git(mod, "rev-parse", "HEAD");

		// The click is queued before reset blocks on the question. Cancel leaves HEAD on the
		// unreachable commit, and the later Reset moves it to the recorded one.
		clickLater("Cancel");
		reset(mod);
		assertEquals(unreachable, git(mod, "rev-parse", "HEAD"));

		clickLater("Reset");
		reset(mod);
		assertEquals(recorded, git(mod, "rev-parse", "HEAD"));
	}

	@Test
	void aPathThatIsNoSubmoduleIsNotFound() throws Exception {
		Files.createDirectories(superRepo.resolve("lib/plain"));
		final TaskException e = assertThrows(TaskException.class, () -> reset(superRepo.resolve("lib/plain")));
		// The not-found message arrives as the cause of the TaskException, not as its own message.
		assertEquals("Submodule 'lib/plain' not found.", e.getCause().getMessage());
	}

	private static SubmoduleResetAction reset(Path submodule) throws TaskException {
		// The anonymous CommandHost overrides nothing, so the action relies only on the
		// interface's defaults.
		final SubmoduleResetAction action = new SubmoduleResetAction(new RepoRef(submodule), new CommandHost() {
		}, new ProgressMonitor());
		action.run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		return action;
	}

}
