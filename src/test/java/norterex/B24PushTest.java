/*
 * Checks that SubmoduleAdder registers a repository already cloned inside a parent's work tree,
 * writing its URL to .gitmodules and reporting an ADDED change. It also checks that adding the
 * same path a second time fails with "already exists", and that adding a path with no repository
 * fails with "Can't add".
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B24PushTest {
	@TempDir
	Path tmp;

	@Test
	void submoduleAddRegistersAClonedRepositoryAndRefusesItTwiceOrNoRepository() throws Exception {
		// toRealPath removes any symbolic link in the temporary path, so the source path compared
		// with .gitmodules is in the same form the clone records.
		final Path root = tmp.toRealPath();
		final Path source = B04GitTestSupport.repoWithCommits(root.resolve("source"), 1);
		final Path parent = B04GitTestSupport.repoWithCommits(root.resolve("parent"), 1);
		// The clone sits inside parent's work tree but is not yet registered as a submodule.
		B04GitTestSupport.git(parent, "clone", "-q", source.toString(), "sub");

		final SubmoduleAdder adder = new SubmoduleAdder(new RepoRef(parent.resolve("sub")), null);
		adder.run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		assertEquals(source.toString(), B04GitTestSupport.git(parent, "config", "-f", ".gitmodules", "submodule.sub.url"));
		// The change notifier is expected to hold an ADDED entry for "sub".
		assertTrue(adder.getNotifier().getChanges().get(UrlFactory.of("sub")).contains(ChangeKind.ADDED));

		final TaskException again = assertThrows(TaskException.class, () -> new SubmoduleAdder(new RepoRef(parent.resolve("sub")), null).run(ClientFlags.DEFAULT, ProtocolFlags.NONE));
		assertTrue(String.valueOf(again.getMessage()).contains("already exists"), again.getMessage());

		final TaskException noRepository = assertThrows(TaskException.class, () -> new SubmoduleAdder(new RepoRef(parent.resolve("nosuch")), null).run(ClientFlags.DEFAULT, ProtocolFlags.NONE));
		assertTrue(String.valueOf(noRepository.getMessage()).contains("Can't add"), noRepository.getMessage());
	}
}
