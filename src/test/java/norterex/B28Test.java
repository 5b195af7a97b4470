/*
 * Tests a checkout command, user identity configuration and remote resolution, each against a real
 * repository in the temporary directory. checkoutCommand builds a CheckoutCommand for a directory,
 * with temporary files under tmp/temp. The tests check branch switching and creation, line-ending
 * rewrites from .gitattributes and checking out one side of a merge conflict. They also read and
 * write user.name and user.email in a redirected home directory, and choose a remote for a
 * repository.
 */
package norterex;

import static norterex.B04GitTestSupport.open;
import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.util.FS;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B28Test {
	@TempDir
	Path tmp;

	private CheckoutCommand checkoutCommand(Path dir) {
		return new CheckoutCommand(new RepoState(dir, ConfigFactory.getDefault()), ConfigFactory.getDefault(), open(dir), new TempFiles(tmp.resolve("temp")));
	}

	@Test
	void checkoutSwitchesAndCreatesBranches() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		git(dir, "branch", "feature");
		final CheckoutCommand command = checkoutCommand(dir);

		command.checkout(Revision.of("feature"), null, false, true, true, Reporter.SILENT, ClientFlags.DEFAULT);
		assertEquals("feature", git(dir, "rev-parse", "--abbrev-ref", "HEAD"));

		// A non-null second argument creates the branch "topic" from main and switches to it.
		command.checkout(Revision.of("main"), "topic", false, false, false, Reporter.SILENT, ClientFlags.DEFAULT);
		assertEquals("topic", git(dir, "rev-parse", "--abbrev-ref", "HEAD"));

		assertThrows(GitException.class, () -> command.checkout(Revision.of("missing"), null, false, true, true, Reporter.SILENT, ClientFlags.DEFAULT));
	}

	@Test
	void checkoutRewritesFilesWhoseLineEndingsChangedWithGitattributes() throws Exception {
		final Path dir = tmp.resolve("eol");
		Files.createDirectories(dir);
		git(dir, "init", "-q", "-b", "main");
		// With autocrlf off, only the eol attribute in .gitattributes decides the line endings in
		// the working tree.
		git(dir, "config", "core.autocrlf", "false");
		Files.writeString(dir.resolve("a.txt"), "one\ntwo\n");
		git(dir, "add", "a.txt");
		git(dir, "commit", "-q", "-m", "text");
		git(dir, "checkout", "-q", "-b", "crlf");
		Files.writeString(dir.resolve(".gitattributes"), "*.txt eol=crlf\n");
		git(dir, "add", ".gitattributes");
		git(dir, "commit", "-q", "-m", "attributes");
		// Back on main, a.txt has LF endings. Its blob is identical on crlf, so the checkout must
		// rewrite the file because the attributes changed, not because its content did.
		git(dir, "checkout", "-q", "main");

		checkoutCommand(dir).checkout(Revision.of("crlf"), null, false, true, true, Reporter.SILENT, ClientFlags.DEFAULT);

		assertEquals("one\r\ntwo\r\n", Files.readString(dir.resolve("a.txt")));
		// An empty status shows that the rewritten CRLF file matches the index under the new
		// attributes.
		assertEquals("", git(dir, "status", "--porcelain"));
	}

	@Test
	void conflictSideAndPathsAreCheckedOut() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("conflict"), 1);
		git(dir, "checkout", "-q", "-b", "other");
		Files.writeString(dir.resolve("file.txt"), "theirs");
		git(dir, "commit", "-q", "-am", "theirs");
		git(dir, "checkout", "-q", "main");
		Files.writeString(dir.resolve("file.txt"), "ours");
		git(dir, "commit", "-q", "-am", "ours");
		// Both branches changed file.txt, so the merge stops with a conflict and the helper's git
		// call throws.
		assertThrows(Exception.class, () -> git(dir, "merge", "-q", "other"));
		final CheckoutCommand command = checkoutCommand(dir);
		final UrlFactory file = UrlFactory.of("file.txt");

		// theirs takes the version from the branch being merged, "other". conflict then writes the
		// file back with conflict markers.
		command.checkoutConflictSide(java.util.List.of(file), ConflictSide.theirs, Reporter.SILENT, ClientFlags.DEFAULT);
		assertEquals("theirs", Files.readString(dir.resolve("file.txt")));

		command.checkoutConflictSide(java.util.List.of(file), ConflictSide.conflict, Reporter.SILENT, ClientFlags.DEFAULT);
		assertTrue(Files.readString(dir.resolve("file.txt")).contains("<<<<<<<"));
	}

	@Test
	void userIdentityIsReadFromAndWrittenToTheUsersConfig() throws Exception {
		final Path home = Files.createDirectories(tmp.resolve("home"));
		final ConfigNode node = new ConfigNode();
		node.setString("executable", tmp.resolve("bin/git").toString());
		final GitExeSettings settings = new GitExeSettings(node);
		// The user home is redirected so .gitconfig is written under tmp. The finally block
		// restores the previous home even when an assertion fails.
		final File previousHome = FS.DETECTED.userHome();
		FS.DETECTED.setUserHome(home.toFile());
		try {
			final GitUserConfig user = new GitUserConfig();
			assertTrue(user.load(settings, true));
			assertNull(user.getName());

			user.setName("Jane Doe");
			user.setEmail("jane@example.com");
			user.saveIfNeeded(settings, true);
			assertEquals("Jane Doe", git(tmp, "config", "--file", home.resolve(".gitconfig").toString(), "user.name"));

			final GitUserConfig reloaded = new GitUserConfig();
			assertFalse(reloaded.load(settings, true));
			assertEquals("jane@example.com", reloaded.getEmail());
			// Loaded with the flag false, the same object ends with no email, so the flag decides
			// whether the user-level values are read.
			assertFalse(reloaded.load(settings, false));
			assertNull(reloaded.getEmail());
		}
		finally {
			FS.DETECTED.setUserHome(previousHome);
		}
	}

	@Test
	void resolverPrefersTheTrackedRemoteThenTheOnlyOne() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("remotes"), 1);
		git(dir, "remote", "add", "origin", "https://example.com/origin.git");
		git(dir, "remote", "add", "upstream", "https://example.com/upstream.git");
		// branch.main.remote names upstream, so the remote main tracks is chosen over origin.
		git(dir, "config", "branch.main.remote", "upstream");
		git(dir, "config", "branch.main.merge", "refs/heads/main");
		final RepoState state = new RepoState(dir, ConfigFactory.getDefault());

		final Map<?, ?> tracked = RemoteResolver.resolveRemotes(Set.of(state), null, false, null);
		assertEquals("upstream", ((RemoteCandidate) tracked.get(state)).getUrlEntry().getName());

		// Without the tracking remote, origin is chosen from the two configured remotes.
		git(dir, "config", "--unset", "branch.main.remote");
		assertEquals("origin", ((RemoteCandidate) RemoteResolver.resolveRemotes(Set.of(state), null, false, null).get(state)).getUrlEntry().getName());

		// Neither remaining remote, upstream or fork, is tracked or named origin, and the resolver
		// returns null instead of a map.
		git(dir, "remote", "remove", "origin");
		git(dir, "remote", "add", "fork", "https://example.com/fork.git");
		assertNull(RemoteResolver.resolveRemotes(Set.of(state), null, false, null));
	}
}
