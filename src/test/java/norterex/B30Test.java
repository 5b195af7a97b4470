/*
 * Tests RepositoryRouter, which assigns each repository to one of the hosting providers it was
 * built with. Each provider is a dynamic proxy. Its updateRepository reads the repository's origin
 * URL with git and claims the repository when the URL contains its host. It also logs "host:flag"
 * for every offer it gets. The tests check the lookup per repository, the request type name with
 * and without a matching provider, and the order of offers. They also check that a provider is
 * dropped once the repository's origin is removed.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B30Test {
	@TempDir
	Path tmp;

	/**
	 * A provider that serves the repositories whose origin is on its host; records the flag it was offered.
	 */
	private static HostingProvider provider(String host, String requestName, List<String> offered) {
		// Calls other than updateRepository, getRequestTypeName and toString return null; toString
		// gives the host.
		return (HostingProvider) Proxy.newProxyInstance(HostingProvider.class.getClassLoader(), new Class<?>[] {HostingProvider.class}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "updateRepository":
				final Path root = ((RepositorySnapshot) args[0]).getRepository().getRootPath();
				// Each offer is logged before the answer is known, so the list shows the offer
				// order, not the claims.
				offered.add(host + ":" + args[1]);
				try {
					// A substring test on the URL, so both the https form and the scp-like
					// git@host:path form match.
					return B04GitTestSupport.git(root, "config", "--get", "remote.origin.url").contains(host);
				} catch (IOException e) {
					// git config --get exits with a failure status when the key is missing, so a
					// repository without origin is never claimed.
					return false;
				}
			case "getRequestTypeName":
				return requestName;
			case "toString":
				return host;
			default:
				return null;
			}
		});
	}

	private Path repo(String name, String origin) throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve(name), 1);
		// A null origin leaves the repository with no remote.
		if (origin != null) {
			B04GitTestSupport.git(dir, "remote", "add", "origin", origin);
		}
		return dir;
	}

	@Test
	void routesEachRepositoryToTheProviderOfItsRemote() throws Exception {
		final List<String> offered = new ArrayList<>();
		final HostingProvider github = provider("github.com", "Pull Request", offered);
		final HostingProvider gitlab = provider("gitlab.com", "Merge Request", offered);
		final RepositoryRouter router = new RepositoryRouter(github, gitlab);

		final Path onGitHub = repo("hub", "https://github.com/owner/hub.git");
		final Path onGitLab = repo("lab", "git@gitlab.com:group/lab.git");
		final Path elsewhere = repo("other", "https://example.org/other.git");
		for (Path path : List.of(onGitHub, onGitLab, elsewhere)) {
			// Every repository is offered with the flag true. The first offer goes to github,
			// which logs "github.com:true".
			router.updateRepository(new RepositorySnapshot(path), true);
		}

		assertSame(github, router.providerFor(new RepositorySnapshot(onGitHub).getRepository()));
		assertSame(gitlab, router.providerFor(new RepositorySnapshot(onGitLab).getRepository()));
		// No provider's host appears in the example.org URL, so no provider is found.
		assertNull(router.providerFor(new RepositorySnapshot(elsewhere).getRepository()));
		assertEquals("Merge Request", router.getRequestTypeName(new RepositorySnapshot(onGitLab).getRepository()));
		// This repository has no provider, yet a type name still comes back, equal to the first
		// provider's.
		assertEquals("Pull Request", router.getRequestTypeName(new RepositorySnapshot(elsewhere).getRepository()));
		// once GitHub claimed the first repository, GitLab is asked without the flag
		assertEquals(List.of("github.com:true", "gitlab.com:false"), offered.subList(0, 2));
	}

	@Test
	void forgetsTheProviderWhenTheRemoteGoesAway() throws Exception {
		final HostingProvider github = provider("github.com", "Pull Request", new ArrayList<>());
		final RepositoryRouter router = new RepositoryRouter(github);
		final Path dir = repo("hub", "https://github.com/owner/hub.git");
		router.updateRepository(new RepositorySnapshot(dir), true);
		assertSame(github, router.providerFor(new RepositorySnapshot(dir).getRepository()));

		B04GitTestSupport.git(dir, "remote", "remove", "origin");
		// After the origin is removed, github's check fails with IOException and answers false, so
		// the router stops naming it for this repository.
		router.updateRepository(new RepositorySnapshot(dir), true);

		assertNull(router.providerFor(new RepositorySnapshot(dir).getRepository()));
	}
}
