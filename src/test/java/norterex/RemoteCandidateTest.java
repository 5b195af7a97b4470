/*
 * Checks how a remote candidate derives its key, name, display name and kind from the two entry
 * types it wraps. A git remote is keyed by its URL and shown with its remote name in parentheses,
 * while an SVN server entry is keyed by the text of its remote ref.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class RemoteCandidateTest {
	@Test
	void gitRemoteIsKeyedByItsUrl() {
		RemoteCandidate candidate = new RemoteCandidate(new RemoteEntry("origin", GitUrl.parse("https://host/r.git")), Set.of());
		assertEquals(new RefPattern("https://host/r.git"), candidate.getKey());
		assertEquals("https://host/r.git", candidate.getName());
		assertEquals("https://host/r.git (origin)", candidate.getDisplayName());
		assertNull(candidate.getRemoteRef());
		assertTrue(candidate.isLocalEntry());
		assertFalse(candidate.isRemoteEntry());
	}

	@Test
	void svnServerIsKeyedByItsRemoteRef() {
		// Only toString is overridden, since the candidate key is built from the text of the ref.
		RemoteRef ref = new RemoteRef() {
			@Override
			public String toString() {
				return "refs/remotes/git-svn";
			}
		};
		RemoteCandidate candidate = new RemoteCandidate(new ServerEntry(GitUrl.parse("svn://host/trunk"), ref), Set.of());
		assertSame(ref, candidate.getRemoteRef());
		assertEquals(new RefPattern("refs/remotes/git-svn"), candidate.getKey());
		assertTrue(candidate.isRemoteEntry());
		assertFalse(candidate.isLocalEntry());
	}
}
