/*
 * First reads the bugtraq settings of a git repository, finds issue keys in a commit message and
 * maps transition target names to transition types. Then, against a local HTTP server that answers
 * only three REST paths, it loads an issue together with its project's versions. Finally it runs
 * the job for one known issue key and one unknown one, using credentials stored under a temporary
 * config directory.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JiraIssueJobTest {
	@TempDir
	Path dir;

	@Test
	void aCommitMessageNamesTheIssuesOfTheRepositorysBugtraqProjects() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		// Without any bugtraq config, readBugtraq returns null.
		assertNull(JiraIssueJob.readBugtraq(repo));

		B04GitTestSupport.git(repo, "config", "bugtraq.url", "http://localhost:8086/browse/%PROJECT%-%BUGID%");
		B04GitTestSupport.git(repo, "config", "bugtraq.projects", "PRJ, OPS");
		final JiraUrlParser jira = JiraIssueJob.readBugtraq(repo);
		// The base URL is the part of bugtraq.url before /browse/.
		assertEquals("http://localhost:8086", jira.getBaseUrl());
		// Worked trace: PRJ-12 is found first and OPS-3 next, and the repeated PRJ-12 is not
		// listed twice. XPRJ-4 has a letter before the key, PRJ- has no digits and PRJ-5x has a
		// letter after them, so none of the three counts.
		assertEquals(List.of("PRJ-12", "OPS-3"), JiraIssueJob.findIssueKeys("PRJ-12: fix (OPS-3, PRJ-12), not XPRJ-4, PRJ- or PRJ-5x", jira.getProjectKeys()));

		assertEquals(JiraTransitionType.setInProgress, JiraClient.typeOf("In Progress"));
		assertEquals(JiraTransitionType.resolve, JiraClient.typeOf("Resolved"));
		assertEquals(JiraTransitionType.close, JiraClient.typeOf("Closed"));
		// "Reopened" maps to no transition type, so typeOf gives null.
		assertNull(JiraClient.typeOf("Reopened"));
	}

	@Test
	void resolveOffersTheProjectsVersionsAndAnUnknownIssueIsSkipped() throws Exception {
		// Only these three paths answer; every other path, including the one for PRJ-2, gets 404
		// with an empty JSON object.
		final Map<String, String> answers = Map.of(
				"/rest/api/2/issue/PRJ-1", "{\"fields\":{\"summary\":\"Fix\",\"fixVersions\":[]}}",
				"/rest/api/2/issue/PRJ-1/transitions", "{\"transitions\":[{\"id\":\"5\",\"name\":\"Resolve\",\"to\":{\"name\":\"Resolved\"}}]}",
				"/rest/api/2/project/PRJ", "{\"versions\":[{\"id\":\"1\",\"name\":\"1.0\"},{\"id\":\"2\",\"name\":\"2.0\"}]}");
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			final String answer = answers.get(exchange.getRequestURI().getPath());
			final byte[] body = (answer != null ? answer : "{}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer != null ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			// Closing the exchange ends the response; the handler writes the whole body first.
			exchange.close();
		});
		server.start();
		try {
			final String baseUrl = "http://localhost:" + server.getAddress().getPort();
			final JiraClient.Issue issue = new JiraClient(baseUrl, "u", "p").getIssue("PRJ-1");
			assertTrue(issue.fixVersions.isEmpty());
			// The issue's own fields report no fix versions, while the version list comes from the
			// project endpoint.
			assertEquals(List.of("1.0", "2.0"), issue.versions.stream().map(JiraVersion::getName).toList());

			// With this property set, UserProfile.getConfigDirectory resolves under the temporary
			// directory, so the credentials stored below land in that store.
			System.setProperty("norterex.config.dir", dir.resolve("settings").toString());
			final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
			// This URL names the project directly instead of using %PROJECT%, so no projects list
			// is set.
			B04GitTestSupport.git(repo, "config", "bugtraq.url", baseUrl + "/browse/PRJ-%BUGID%");
			final CredentialStore store = new CredentialStore(UserProfile.getConfigDirectory().resolve("credentials"));
			// Credentials are keyed as "jira.<base URL>.user" and "jira.<base URL>.password".
			store.put("jira." + baseUrl + ".user", "u");
			store.put("jira." + baseUrl + ".password", "p");
			// PRJ-2 gets 404 from the server, yet the job still returns a result for the list
			// "PRJ-2, PRJ-1".
			assertNotNull(new JiraIssueJob(repo, "PRJ-2, PRJ-1", null).run(ClientFlags.NONE, null));
		}
		finally {
			server.stop(0);
			// Cleared in finally, so a failed assertion does not leave the config directory
			// pointing at a deleted folder.
			System.clearProperty("norterex.config.dir");
		}
	}
}
