/*
 * Tests the GitHub provider's repository identity, host labelling and host matching, and the
 * checkout refusal when no credential is stored. Two clone tests run a `CheckoutOperation` on a
 * `CheckoutRunner` thread and join it. One clones from a file URL and checks the token stays out
 * of `.git/config`. The other serves a bare repository over a local HTTP server and records, per
 * request, the Authorization header and whether any child process carries the token in its
 * arguments. The last test covers sort order and cell text of the repository, name and owner
 * columns.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B11GitHubProviderTest {
	@TempDir
	Path dir;

	/**
	 * Every call builds a fresh provider with credential stores under the temp directory, so
	 * repositories compared in a test come from different provider instances.
	 */
	private GitHubProvider provider() {
		return (GitHubProvider) GitHubProvider.create(new ServiceContext2("test", 1000), new TaskRunner(new CredentialStore(dir.resolve("secrets")), "github"),
				LicenseInfo.UNLICENSED, new CredentialStore(dir.resolve("context")));
	}

	private ProviderRepository repository(String name, String host, TaskRunner credentials) {
		// A null host leaves the repository on the default host, which `hostLabel` reports as
		// `github.com`.
		return provider().createRepository(new RepositorySpec(name, host != null ? GitUrl.parse(host) : null, credentials, dir.resolve("clone")));
	}

	@Test
	void repositoriesAreTheSameByNameAndHost() {
		TaskRunner credentials = new TaskRunner(new CredentialStore(dir.resolve("secrets")), "github");
		GitHubProvider provider = provider();
		assertTrue(provider.isSameRepository(repository("a/b", null, credentials), repository("a/b", null, credentials)));
		assertFalse(provider.isSameRepository(repository("a/b", null, credentials), repository("a/c", null, credentials)));
		// Same name on a different host is a different repository, so host is part of identity.
		assertFalse(provider.isSameRepository(repository("a/b", null, credentials), repository("a/b", "https://git.example", credentials)));
		assertEquals("github.com", provider.hostLabel(repository("a/b", null, credentials)));
		assertEquals("GitHub Enterprise", provider.hostLabel(repository("a/b", "https://git.example", credentials)));

		ProviderRepository known = repository("a/b", "https://git.example", credentials);
		RepoSource source = new RepoSource(List.of(repository("a/b", null, credentials), known));
		// The spec's clone path (`dir`) differs from the stored repository's (`dir/clone`), so
		// lookup matches on name and host only.
		assertEquals(known, provider.findRepository(source, new RepositorySpec("a/b", GitUrl.parse("https://git.example"), credentials, dir)));
		assertNull(provider.findRepository(source, new RepositorySpec("x/y", null, credentials, dir)));
	}

	@Test
	void hostMatchesWhenTheUrlNamesGitHub() {
		GitHubProvider provider = provider();
		// Matching ignores case in the host and also accepts the scp-like SSH form.
		assertTrue(provider.matchesHost(GitUrl.parse("https://GitHub.com/a/b.git")));
		assertTrue(provider.matchesHost(GitUrl.parse("git@github.com:a/b.git")));
		assertFalse(provider.matchesHost(GitUrl.parse("https://gitlab.com/a/b.git")));
	}

	@Test
	void checkoutWithoutCredentialsIsDenied() {
		List<String> errors = new ArrayList<>();
		ProgressListener listener = new ProgressListener(errors::add);
		// This credential store points at a directory nothing was ever written to.
		ProviderRepository repository = repository("a/b", null, new TaskRunner(new CredentialStore(dir.resolve("none")), "github"));
		assertThrows(CheckoutDeniedException.class, () -> provider().checkout(repository, listener, new ProgressMonitor()));
		// Besides the exception, exactly one error message must reach the progress listener.
		assertEquals(1, errors.size());
	}

	@Test
	void cloneKeepsTheTokenOutOfTheClonesConfig() throws Exception {
		// Placing the repository at `server/a/b.git` lets the host URL plus repository name `a/b`
		// resolve to it.
		B04GitTestSupport.repoWithCommits(dir.resolve("server/a/b.git"), 1);
		GitUrl host = GitUrl.parse(dir.resolve("server").toUri().toString());
		CheckoutOperation operation = cloneWithToken(host);
		assertNull(operation.getFailure());
		assertEquals("content 0", Files.readString(dir.resolve("clone/file.txt")));
		assertFalse(Files.readString(dir.resolve("clone/.git/config")).contains("secret-token"));
	}

	@Test
	void cloneSendsTheTokenWithoutPuttingItOnGitsCommandLine() throws Exception {
		// A bare copy plus `update-server-info` writes `info/refs`, so git's dumb HTTP protocol
		// can fetch the repository through plain file GET requests.
		B04GitTestSupport.git(dir, "clone", "-q", "--bare", B04GitTestSupport.repoWithCommits(dir.resolve("work"), 1).toString(), dir.resolve("server/a/b.git").toString());
		B04GitTestSupport.git(dir.resolve("server/a/b.git"), "update-server-info");
		List<String> requests = new ArrayList<>();
		// Port 0 lets the system pick any free port, which is read back from `getAddress()`.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Checks the process arguments of every descendant of the test JVM at the moment of
			// each request, which catches a git child started with the token on its command line.
			requests.add(exchange.getRequestHeaders().getFirst("Authorization") + " " + java.lang.ProcessHandle.current().descendants().anyMatch(p -> String.join(" ", p.info().arguments().orElse(new String[0])).contains("secret-token")));
			Path file = dir.resolve("server" + exchange.getRequestURI().getPath());
			// Request paths map directly onto files under `server`; anything that is not a regular
			// file gets an empty body.
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			// A length of -1 tells `HttpServer` to send no response body, which pairs with the 404
			// for missing files.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		GitUrl host = GitUrl.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		CheckoutOperation operation = cloneWithToken(host);
		server.stop(0);
		assertNull(operation.getFailure());
		// There must be at least one request, and each must carry the bearer token while no
		// descendant process shows it in its arguments.
		assertTrue(!requests.isEmpty() && requests.stream().allMatch("Bearer secret-token false"::equals), requests.toString());
	}

	private CheckoutOperation cloneWithToken(GitUrl host) throws InterruptedException {
		TaskRunner credentials = new TaskRunner(new CredentialStore(dir.resolve("secrets")), "github");
		ProgressMonitor monitor = new ProgressMonitor();
		CheckoutOperation operation = new CheckoutOperation(ApiClient.create(host, host, null, "secret-token", null, ClientSettings.DEFAULT), null,
				new ProgressAdapter(monitor), new ServiceContext2("test", 1000), new CredentialProvider(credentials, monitor), new CredentialStore(dir.resolve("context")), monitor);
		operation.setRepository(repository("a/b", host.toString(), credentials));
		// `start()` returns a thread, and `join` waits for the checkout to finish before the
		// operation's failure is read.
		new CheckoutRunner(operation).start().join();
		return operation;
	}

	@Test
	void repositoryColumnSortsByIndexThenOwnerThenName() {
		RepositoryColumn2 column = new RepositoryColumn2(provider(), "Repository");
		RepositoryRow2 first = row("z/z", 0);
		RepositoryRow2 second = row("a/b", 1);
		RepositoryRow2 third = row("a/c", 1);
		RepositoryRow2 fourth = row("b/a", 1);
		assertTrue(column.compareRepositories(first, second, false) < 0);
		// The third argument reverses the order, even when the rows differ only by index.
		assertTrue(column.compareRepositories(first, second, true) > 0);
		assertTrue(column.compareRepositories(second, third, false) < 0);
		assertTrue(column.compareRepositories(third, fourth, false) < 0);
		// Reversed, `b/a` sorts before `a/c`, because the owner comparison flips as well.
		assertTrue(column.compareRepositories(fourth, third, true) < 0);
		assertEquals("a/c", column.getText(third));
		// The name column shows the part after the slash and the owner column the part before it,
		// from the same full name.
		assertEquals("c", new NameColumn2(null, "Name").getText(third));
		assertEquals("a", new OwnerColumn(null, "Owner").getText(third));
	}

	/**
	 * The stub entry uses the full name as name, id and relative location, on a fixed host with no
	 * roots, never removed.
	 */
	private static RepositoryRow2 row(String fullName, int index) {
		return new RepositoryRow2(new RepositoryEntry() {
			@Override
			public GitUrl getHost() {
				return GitUrl.parse("https://github.com");
			}

			@Override
			public String getFullName() {
				return fullName;
			}

			@Override
			public Collection<RepositoryRoot> getRoots() {
				return List.of();
			}

			@Override
			public Path getLocation() {
				return Path.of(fullName);
			}

			@Override
			public boolean isRemoved() {
				return false;
			}

			@Override
			public String getId() {
				return fullName;
			}
		}, index);
	}
}
