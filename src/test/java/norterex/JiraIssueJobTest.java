package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JiraIssueJobTest {
	@TempDir
	Path dir;

	@Test
	void aCommitMessageNamesTheIssuesOfTheRepositorysBugtraqProjects() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		assertNull(JiraIssueJob.readBugtraq(repo));

		B04GitTestSupport.git(repo, "config", "bugtraq.url", "http://localhost:8086/browse/%PROJECT%-%BUGID%");
		B04GitTestSupport.git(repo, "config", "bugtraq.projects", "PRJ, OPS");
		final JiraUrlParser jira = JiraIssueJob.readBugtraq(repo);
		assertEquals("http://localhost:8086", jira.getBaseUrl());
		assertEquals(List.of("PRJ-12", "OPS-3"), JiraIssueJob.findIssueKeys("PRJ-12: fix (OPS-3, PRJ-12), not XPRJ-4, PRJ- or PRJ-5x", jira.getProjectKeys()));

		assertEquals(JiraTransitionType.setInProgress, JiraClient.typeOf("In Progress"));
		assertEquals(JiraTransitionType.resolve, JiraClient.typeOf("Resolved"));
		assertEquals(JiraTransitionType.close, JiraClient.typeOf("Closed"));
		assertNull(JiraClient.typeOf("Reopened"));
	}
}
