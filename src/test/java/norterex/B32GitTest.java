/*
 * Runs git operations against repositories in a temporary directory. It covers drag commands built
 * by RefDragHandler that check out a branch or a commit, and RebaseCommand's rebase, its stop on
 * conflict, its abort and its continue. It also covers BitbucketAccountLoader looking up
 * repositories through a local HTTP server. The divergedRepo and conflictingRepo helpers build the
 * branch layouts the rebase tests start from, and run executes a drag command directly on the test
 * thread.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static norterex.B04GitTestSupport.repoWithCommits;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B32GitTest {
	@TempDir
	Path dir;
	private final RefDragHandler handler = new RefDragHandler();
	private final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

	/**
	 * The created command is cast to RunnableCommand and executed with a silent reporter; a
	 * GitException from execute reaches the test.
	 */
	private void run(DragCommand command, Repository3 repository) throws GitException {
		((RunnableCommand) command.createCommand(repository, Reporter.SILENT)).execute(Reporter.SILENT);
	}

	/**
	 * topic and main both branch from commit 0: topic changes file.txt to the given text, main
	 * adds main.txt, and HEAD is left on main.
	 */
	private Path divergedRepo(String topicText) throws Exception {
		final Path repo = repoWithCommits(dir.resolve("repo"), 1);
		git(repo, "checkout", "-q", "-b", "topic");
		Files.writeString(repo.resolve("file.txt"), topicText);
		git(repo, "commit", "-q", "-am", "topic");
		git(repo, "checkout", "-q", "main");
		Files.writeString(repo.resolve("main.txt"), "main\n");
		git(repo, "add", "main.txt");
		git(repo, "commit", "-q", "-m", "main");
		return repo;
	}

	/**
	 * main also rewrites file.txt after the divergence, so replaying topic's change onto main
	 * conflicts; HEAD ends on topic.
	 */
	private Path conflictingRepo() throws Exception {
		final Path repo = divergedRepo("topic\n");
		Files.writeString(repo.resolve("file.txt"), "main side\n");
		git(repo, "commit", "-q", "-am", "main edit");
		git(repo, "checkout", "-q", "topic");
		return repo;
	}

	@Test
	void droppedBranchAndCommitAreCheckedOut() throws Exception {
		final Path repo = repoWithCommits(dir.resolve("repo"), 2);
		git(repo, "branch", "topic", "HEAD~1");
		final Repository3 repository = new Repository3(repo, ConfigFactory.getDefault());
		final String first = git(repo, "rev-parse", "HEAD~1");

		// A RefState that names refs/heads/topic checks out the branch itself, so HEAD is on topic
		// and file.txt holds commit 0's content.
		run(new FileInfoCommand(handler, "checkout", "Check Out", repository, services, new RefState(() -> first, RefName.of("refs/heads/topic"), new RefStatus(), false)), repository);
		assertEquals("topic", git(repo, "rev-parse", "--abbrev-ref", "HEAD"));
		assertEquals("content 0", Files.readString(repo.resolve("file.txt")));

		final String main = git(repo, "rev-parse", "main");
		// A NodeCommand with a bare commit id leaves HEAD detached, so abbrev-ref prints HEAD
		// while HEAD resolves to main's commit.
		run(new NodeCommand(handler, "checkout", "Check Out", repository, services, () -> main), repository);
		assertEquals("HEAD", git(repo, "rev-parse", "--abbrev-ref", "HEAD"));
		assertEquals(main, git(repo, "rev-parse", "HEAD"));
	}

	@Test
	void checkoutOfMissingBranchFails() throws Exception {
		final Path repo = repoWithCommits(dir.resolve("repo"), 1);
		final Repository3 repository = new Repository3(repo, ConfigFactory.getDefault());
		// The missing branch makes execution throw, and HEAD stays on main.
		assertThrows(GitException.class, () -> run(new FileInfoCommand(handler, "checkout", "Check Out", repository, services, new RefState(() -> "0", RefName.of("refs/heads/missing"), new RefStatus(), false)), repository));
		assertEquals("main", git(repo, "rev-parse", "--abbrev-ref", "HEAD"));
	}

	@Test
	void rebaseReplaysBranchOntoUpstream() throws Exception {
		final Path repo = divergedRepo("topic\n");
		git(repo, "checkout", "-q", "topic");
		try (RepoContext context = new RepoContext(new RepoRef(repo), ConfigFactory.getDefault())) {
			// Rebasing topic onto main puts main's commit directly under topic's commit and keeps
			// topic's text in file.txt.
			new RebaseCommand(context).rebase(null, null, Revision.of("main"), false, false, false, Reporter.SILENT, ClientFlags.DEFAULT);
		}
		assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "topic~1"));
		assertEquals("topic\n", Files.readString(repo.resolve("file.txt")));
	}

	@Test
	void conflictingRebaseStopsAndAborts() throws Exception {
		final Path repo = conflictingRepo();
		final String topic = git(repo, "rev-parse", "topic");
		try (RepoContext context = new RepoContext(new RepoRef(repo), ConfigFactory.getDefault())) {
			final RebaseCommand command = new RebaseCommand(context);
			// The conflict makes rebaseRange throw and leaves the rebase-merge directory in place;
			// abortRebase removes it and restores HEAD to topic's original commit.
			assertThrows(GitException.class, () -> command.rebaseRange(RefName.of("refs/heads/topic"), RefName.of("refs/heads/main"), Reporter.SILENT));
			assertTrue(Files.isDirectory(repo.resolve(".git/rebase-merge")));
			command.abortRebase(Reporter.SILENT);
		}
		assertFalse(Files.isDirectory(repo.resolve(".git/rebase-merge")));
		assertEquals(topic, git(repo, "rev-parse", "HEAD"));
	}

	@Test
	void resolvedConflictContinuesRebase() throws Exception {
		final Path repo = conflictingRepo();
		try (RepoContext context = new RepoContext(new RepoRef(repo), ConfigFactory.getDefault())) {
			final RebaseCommand command = new RebaseCommand(context);
			assertThrows(GitException.class, () -> command.rebaseRange(RefName.of("refs/heads/topic"), RefName.of("refs/heads/main"), Reporter.SILENT));
			// The conflict is resolved by writing and staging the file, after which continueRebase
			// completes the rebase on the same command.
			Files.writeString(repo.resolve("file.txt"), "resolved\n");
			git(repo, "add", "file.txt");
			command.continueRebase(Reporter.SILENT, false);
		}
		assertFalse(Files.isDirectory(repo.resolve(".git/rebase-merge")));
		assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "topic~1"));
		assertEquals("resolved\n", Files.readString(repo.resolve("file.txt")));
	}

	@Test
	void rebaseOfUnknownUpstreamFails() throws Exception {
		final Path repo = repoWithCommits(dir.resolve("repo"), 1);
		try (RepoContext context = new RepoContext(new RepoRef(repo), ConfigFactory.getDefault())) {
			// An upstream that resolves to nothing makes rebase throw.
			assertThrows(GitException.class, () -> new RebaseCommand(context).rebase(null, null, Revision.of("missing"), false, false, false, Reporter.SILENT, ClientFlags.DEFAULT));
		}
	}

	@Test
	void bitbucketAccountFindsRepositoryAtApiAddress() throws Exception {
		// Port 0 lets the system pick a free loopback port. The handler answers 200 with the
		// repository JSON only for the team/repo path with the expected bearer token, and answers
		// 404 with an empty object otherwise.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/2.0/repositories/", exchange -> {
			final boolean known = exchange.getRequestURI().getPath().equals("/2.0/repositories/team/repo")
					&& "Bearer secret".equals(exchange.getRequestHeaders().getFirst("Authorization"));
			final byte[] body = (known ? "{\"full_name\":\"team/repo\",\"links\":{\"html\":{\"href\":\"https://bitbucket.org/team/repo\"}}}" : "{}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(known ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The property sends the loader's API calls to the local server; the finally block clears
		// it and stops the server even when an assertion fails.
		System.setProperty("bitbucket.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/2.0");
		try {
			final CredentialStore store = new CredentialStore(dir.resolve("secrets"));
			final TaskRunner token = new TaskRunner(store, "bitbucket.token");
			// The token is stored in the CredentialStore under the bitbucket.token key, and the
			// loader sends it as the bearer token.
			token.setPassword("secret");
			final GitUrl bitbucket = GitUrl.parse("https://bitbucket.org");
			final ServiceContext2 settings = new ServiceContext2("test", 5000);
			final BitbucketAccountLoader loader = new BitbucketAccountLoader(new BitbucketAccount(bitbucket, "me"), settings, token, store);

			// A URL with a user name and a .git suffix still resolves to team/repo, with the name
			// and the web URL taken from the response.
			final RepositoryItem item = loader.findRepository(GitUrl.parse("https://me@bitbucket.org/team/repo.git"), new ProgressMonitor());
			assertEquals("team/repo", item.getName());
			assertEquals("https://bitbucket.org/team/repo", item.getUrl().render(false));
			// A 404 from the server and a URL on another host both give null, while an account
			// with no user name throws GitException.
			assertNull(loader.findRepository(GitUrl.parse("https://bitbucket.org/team/gone.git"), new ProgressMonitor()));
			assertNull(loader.findRepository(GitUrl.parse("https://github.com/team/repo.git"), new ProgressMonitor()));
			assertThrows(GitException.class, () -> new BitbucketAccountLoader(new BitbucketAccount(bitbucket, null), settings, token, store)
					.findRepository(GitUrl.parse("https://bitbucket.org/team/repo.git"), new ProgressMonitor()));
		} finally {
			System.clearProperty("bitbucket.api.url");
			server.stop(0);
		}
	}
}
