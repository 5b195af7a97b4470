/*
 * Builds three one-commit repositories whose origin remotes point at github.com, at a server URL
 * with a port and an /scm/ path, and at some other host. It registers their snapshots with a
 * router over two review providers. It then checks which provider each repository maps to and the
 * commit link each provider builds.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostedReviewsTest {
	private static final String HASH = "0123456789abcdef0123456789abcdef01234567";

	@TempDir
	Path tmp;

	private Path repo(String name, String origin) throws Exception {
		// The remote is added after the commit exists, so the snapshots taken later already see
		// the origin URL.
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve(name), 1);
		B04GitTestSupport.git(dir, "remote", "add", "origin", origin);
		return dir;
	}

	@Test
	void routesTheServicesRepositoriesAndLinksTheirCommits() throws Exception {
		final UserIdentity identity = new UserIdentity(new ConfigNode());
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
		final GitHubReviews github = new GitHubReviews(identity, new ProviderStates(), services);
		final BitbucketDataCenterReviews server = new BitbucketDataCenterReviews(identity, new ProviderStates(), services);
		final RepositoryRouter router = new RepositoryRouter(github, server);

		final Repository3 onGitHub = new RepositorySnapshot(repo("hub", "git@github.com:owner/hub.git")).getRepository();
		final Repository3 onServer = new RepositorySnapshot(repo("dc", "https://git.example.org:8443/scm/proj/dc.git")).getRepository();
		final Repository3 elsewhere = new RepositorySnapshot(repo("other", "https://example.org/other.git")).getRepository();
		for (Repository3 repository : new Repository3[] {onGitHub, onServer, elsewhere}) {
			// The router learns about a repository only through updateRepository, so all three are
			// registered before providerFor is asked.
			router.updateRepository(new RepositorySnapshot(repository.getRootPath()), true);
		}

		assertSame(github, router.providerFor(onGitHub));
		assertSame(server, router.providerFor(onServer));
		// A host that neither provider claims gives no provider.
		assertNull(router.providerFor(elsewhere));
		assertEquals("https://github.com/owner/hub/commit/" + HASH, router.getCommitUrl(onGitHub, CacheIds.parseCommitId(HASH)));
		// The example shows the mapping: /scm/proj/dc.git becomes
		// /projects/PROJ/repos/dc/commits/<hash>. The project key is upper-cased, the .git suffix
		// is dropped and the port is kept.
		assertEquals("https://git.example.org:8443/projects/PROJ/repos/dc/commits/" + HASH, router.getCommitUrl(onServer, CacheIds.parseCommitId(HASH)));
	}
}
