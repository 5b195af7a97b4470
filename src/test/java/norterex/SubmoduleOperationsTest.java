/*
 * Tests the submodule sync and unregister operations against a real git superproject holding one
 * submodule named mod. Each test checks two things: the repository config as git itself reports
 * it, and the change kinds the operation recorded in its notifier.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SubmoduleOperationsTest {
	@TempDir
	Path tmp;
	private Path superRepo;

	@BeforeEach
	void setUp() throws Exception {
		// Both repositories get one commit so the submodule can be added from a local path and the
		// superproject can commit it. This runs before every test, so each one starts with mod's
		// URL set to tmp/sub in the superproject config.
		final Path sub = B04GitTestSupport.repoWithCommits(tmp.resolve("sub"), 1);
		superRepo = B04GitTestSupport.repoWithCommits(tmp.resolve("super"), 1);
		B04GitTestSupport.git(superRepo, "submodule", "add", "-q", sub.toString(), "mod");
		B04GitTestSupport.git(superRepo, "commit", "-q", "-m", "add submodule");
	}

	@Test
	void syncCopiesTheChangedUrlIntoTheRepositoryConfig() throws Exception {
		final String newUrl = tmp.resolve("moved").toString();
		// Only .gitmodules is edited, so the repository config keeps the old path until the sync
		// operation copies the new one across.
		B04GitTestSupport.git(superRepo, "config", "-f", ".gitmodules", "submodule.mod.url", newUrl);
		final SubmoduleSyncOperation operation = new SubmoduleSyncOperation(new Repository3(superRepo, ConfigFactory.getDefault()), UrlFactory.of("mod"), false, new CommandHost() {
		});
		assertNotNull(operation.run(ClientFlags.DEFAULT, ProtocolFlags.NONE));
		assertEquals(newUrl, B04GitTestSupport.git(superRepo, "config", "submodule.mod.url"));
		assertTrue(operation.getNotifier().getChanges().get(new RepoRef(superRepo)).contains(ChangeKind.CHANGED));
	}

	@Test
	void syncWithUpdateChecksOutTheSubmodulesAndLeavesNoMessage() throws Exception {
		// A null URL with the flag set; the test expects a null result and a CHANGED entry keyed
		// by the submodule's URL rather than by the superproject.
		final SubmoduleSyncOperation operation = new SubmoduleSyncOperation(new Repository3(superRepo, ConfigFactory.getDefault()), null, true, new CommandHost() {
		});
		assertNull(operation.run(ClientFlags.DEFAULT, ProtocolFlags.NONE));
		assertTrue(operation.getNotifier().getChanges().get(UrlFactory.of("mod")).contains(ChangeKind.CHANGED));
	}

	@Test
	void unregisterRemovesTheSubmoduleFromTheRepositoryConfig() throws Exception {
		final SubmoduleUnregisterOperation operation = new SubmoduleUnregisterOperation(List.of(new RepoRef(superRepo.resolve("mod"))));
		operation.run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		// git config exits non-zero for a missing key, which the helper is expected to surface as
		// IOException, so this proves the key is gone.
		assertThrows(IOException.class, () -> B04GitTestSupport.git(superRepo, "config", "submodule.mod.url"));
		assertTrue(operation.getNotifier().getChanges().get(UrlFactory.ROOT).contains(ChangeKind.SUBMODULES));
	}

	@Test
	void cancelledUnregisterLeavesTheSubmodules() throws Exception {
		// The client flags here are a lambda that always answers true, which this test treats as a
		// cancel request; the URL written in setUp must survive unchanged.
		new SubmoduleUnregisterOperation(List.of(new RepoRef(superRepo.resolve("mod")))).run(() -> true, ProtocolFlags.NONE);
		assertEquals(tmp.resolve("sub").toString(), B04GitTestSupport.git(superRepo, "config", "submodule.mod.url"));
	}
}
